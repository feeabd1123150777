/*
 * Modal, resizable JFace dialog whose shell title comes from the constructor and whose body holds
 * an explanation label and a read-only combo laid out in a grid. Only OK and Cancel buttons are
 * created, and only those two ids are passed to the base handler, which closes the dialog with the
 * matching return code.
 */
package renbera.ui.dialog;

import renbera.generator.TestDataColumnConfig;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class TestDataTypeSettingDialog extends Dialog {

	/** タイトル */
	private String title;

	private TestDataColumnConfig setting;

	/**
	 * コンストラクタ
	 *
	 * @param parentShell
	 * @param title
	 * @param setting
	 */
	public TestDataTypeSettingDialog(Shell parentShell, String title, TestDataColumnConfig setting) {
		super(parentShell);
		this.title = title;
		this.setting = setting;
		// The style is set here, before open() builds the shell, so the dialog gets a title bar
		// with close box, can be resized, and blocks input to the rest of the application while it
		// is open.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		// OK、キャンセル以外のボタンでは何もしない
		if (buttonId == IDialogConstants.OK_ID || buttonId == IDialogConstants.CANCEL_ID) {
			super.buttonPressed(buttonId);
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse
	 * .swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	protected Control createDialogArea(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Margins and spacing are given in dialog units and converted to pixels from the dialog
		// font's metrics, so the gaps scale with the font.
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);

		GridData data = new GridData(GridData.FILL_BOTH);
		// The span of 2 applies to the parent's grid; the width and height hints ask for a
		// starting size of 640 by 480 pixels, which FILL_BOTH lets grow when the dialog is
		// resized.
		data.horizontalSpan = 2;
		data.widthHint = 640;
		data.heightHint = 480;
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		Label explanation = new Label(composite, SWT.NONE);
		explanation.setText(//
		"ここでテストデータの生成設定を行います@nls "//
		);
		explanation.setFont(parent.getFont());
		// Each control gets its own GridData from createGridData, because SWT layout data must not
		// be shared between controls.
		GridData gridData = createGridData();
		explanation.setLayoutData(gridData);

		Combo combo = new Combo(composite, SWT.READ_ONLY);
		combo.add("aaa");
		combo.add("bbb");
		combo.setLayoutData(createGridData());

		return composite;
	}

	/**
	 * GridDataを生成して返します。
	 *
	 * @return GridData
	 */
	private GridData createGridData() {
		// A new instance on every call, with both alignments set to FILL so the control fills its
		// grid cell in both directions; the grab flags stay false, so the cell itself takes no
		// spare space.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		return gridData;
	}
}
