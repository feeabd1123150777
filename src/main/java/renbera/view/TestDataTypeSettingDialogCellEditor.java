/*
 * Offers a cell editor whose button opens TestDataTypeSettingDialog for the TestDataColumnConfig
 * held as the editor's value. The dialog's OK or cancel result is only logged. openDialogBox
 * always returns the same fixed string, which DialogCellEditor applies as the new cell value
 * whatever the dialog did. updateContents only logs the value it receives.
 */
package renbera.view;

import renbera.generator.TestDataColumnConfig;
import renbera.log.QuantumLog;
import renbera.ui.dialog.TestDataTypeSettingDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TestDataTypeSettingDialogCellEditor extends DialogCellEditor {
    /**
     * コンストラクタ
     * 
     * @param parent 親コンポジット
     */
    public TestDataTypeSettingDialogCellEditor(Composite parent) {
        super(parent, SWT.NONE);
    }

    @Override
    protected Object openDialogBox(Control cellEditorWindow) {
        // ダイアログ作成
        TestDataColumnConfig setting = (TestDataColumnConfig) getValue();
        Shell shell = cellEditorWindow.getShell();
        // The editor's current value must be a TestDataColumnConfig, or the cast just above fails.
        Dialog dialog = new TestDataTypeSettingDialog(shell, "設定ダイアログ@nls", setting);

        // ダイアログクローズ
        final int returnCode = dialog.open();
        if (returnCode == Dialog.OK) {
            QuantumLog.getInstance().debug("ダイアログでOK");
        } else {
            QuantumLog.getInstance().debug("ダイアログでキャンセル");
        }

        // ダイアログから返されるオブジェクト
        return "設定した値@nls";
    }

    @Override
    protected void updateContents(Object value) {
        QuantumLog.getInstance().debug("updateContents...  " + value);
    }

    @Override
    protected Button createButton(Composite parent) {
        // The button's label is set here, and clicking it opens the dialog.
        Button result = new Button(parent, SWT.DOWN);
        result.setText("設定@nls");
        return result;
    }
}
