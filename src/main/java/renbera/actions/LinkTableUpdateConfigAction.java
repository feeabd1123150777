/*
 * Opens the link-table update settings dialog for the column selected in the test data viewer,
 * once the column's data type has been checked for support; an unsupported type gets a warning
 * instead.
 */
package renbera.actions;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.generator.types.ILinkTableUpdatable;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.view.TestDataGenerationTableViewer;
import renbera.wizards.LinkTableUpdateConfigDialog;

import java.beans.PropertyChangeSupport;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * 選択したカラムのリンクテーブル連動更新の設定ダイアログを開くアクションです。
 */
public class LinkTableUpdateConfigAction extends Action {

	private final Shell shell;

	private final TestDataTableConfig tableConfig;

	private final TestDataGenerationTableViewer tableViewer;

	/**
	 * コンストラクタ
	 */
	public LinkTableUpdateConfigAction(Shell shell, TestDataTableConfig tableConfig,
			PropertyChangeSupport propertyChangeSupport, TestDataGenerationTableViewer tableViewer) {
		super("リンクテーブル連動更新設定");
		this.shell = shell;
		this.tableConfig = tableConfig;
		this.tableViewer = tableViewer;
	}

	public void run() {
		int index = tableViewer.getSelectionIndex();
		// A negative index means no row is selected, so nothing happens.
		if (index < 0) {
			return;
		}
		// The row index is used directly as the index into getColumnConfigs, so the viewer's rows
		// must follow the same order as that array.
		TestDataColumnConfig columnConfig = tableConfig.getColumnConfigs()[index];
		if (!(columnConfig.getTestDataType() instanceof ILinkTableUpdatable)) {
			MessageDialogUtil.openWarningDialog(shell, "このデータタイプはリンクテーブル連動更新を設定できません。");
			return;
		}
		new LinkTableUpdateConfigDialog(shell, tableConfig, columnConfig, tableViewer).open();
	}
}
