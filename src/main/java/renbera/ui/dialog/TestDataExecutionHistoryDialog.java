/*
 * Read-only dialog for one execution history item. createDialogArea first builds a two-column grid
 * of the run data, each pair added by addRow as a label and a read-only text. When the item's
 * table config is available, it adds the output settings and a table with each column's name, type
 * and data type. Only an OK button is offered.
 */
package renbera.ui.dialog;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.TestDataProcessMode;
import renbera.generator.report.TestDataExecutionHistoryItem;

import java.text.SimpleDateFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 実行履歴の1件とその設定を表示するダイアログです (参照のみ)。
 */
public class TestDataExecutionHistoryDialog extends Dialog {

	private final TestDataExecutionHistoryItem item;

	public TestDataExecutionHistoryDialog(Shell parentShell, TestDataExecutionHistoryItem item) {
		super(parentShell);
		this.item = item;
		// RESIZE is added to the default style so the column table can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("実行履歴の詳細");
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		Composite info = new Composite(composite, SWT.NONE);
		info.setLayout(new GridLayout(2, false));
		info.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		addRow(info, "実行ID", item.getExecutionId());
		// Only the conversion mode code is shown as 変換; any other code is shown as 生成.
		addRow(info, "処理", item.getExecMode() == TestDataProcessMode.CONVERSION.getMode() ? "変換" : "生成");
		addRow(info, "DBコネクション", item.getBookmarkName());
		addRow(info, "スキーマ", item.getSchemaName());
		addRow(info, "テーブル", item.getTableName());
		// Missing start or end dates show as empty text instead of being formatted.
		addRow(info, "開始日時", item.getStartDate() == null ? "" : df.format(item.getStartDate()));
		addRow(info, "終了日時", item.getEndDate() == null ? "" : df.format(item.getEndDate()));
		addRow(info, "処理時間", item.getProcessTime());
		addRow(info, "件数", String.valueOf(item.getResultCount()));

		TestDataTableConfig config = item.getTableConfig();
		// Without a table config the dialog stops after the run data and shows a notice instead of
		// the settings and columns.
		if (config == null) {
			new Label(composite, SWT.NONE).setText("設定を読み込めませんでした。");
			return composite;
		}
		addRow(info, "出力タイプ", config.getOutputType());
		addRow(info, "出力ファイル", config.getOutputFilePath());
		// Conversion runs show their target condition. Generation runs show the count and parent
		// table instead.
		if (config.isConversionMode()) {
			addRow(info, "変換条件", config.getConversionTargetCondition());
		} else {
			addRow(info, "生成件数", String.valueOf(config.getGenerationCount()));
			addRow(info, "親テーブル", config.getParentTableName());
		}

		Table table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 250;
		data.widthHint = 700;
		table.setLayoutData(data);
		for (String title : new String[] { "カラム名", "型", "データタイプ" }) {
			new TableColumn(table, SWT.NONE).setText(title);
		}
		for (TestDataColumnConfig columnConfig : config.getColumnConfigs()) {
			TableItem row = new TableItem(table, SWT.NONE);
			row.setText(new String[] { columnConfig.getColumnName(), columnConfig.getColumnTypeName(),
					columnConfig.getTestDataType() == null ? "" : columnConfig.getTestDataType().toString() });
		}
		// Columns are packed after all rows exist, so widths fit both headers and contents.
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		return composite;
	}

	private static void addRow(Composite parent, String label, String value) {
		new Label(parent, SWT.NONE).setText(label + "：");
		Text text = new Text(parent, SWT.READ_ONLY);
		// null values become empty text, because SWT rejects null in setText.
		text.setText(value == null ? "" : value);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Replaces the default OK and Cancel pair with OK alone, since nothing here can be edited.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
