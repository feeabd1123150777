/*
 * Lets the user choose which column of the parent table named on wizard page 1 supplies values for
 * a DB-parent test data type, and preview those values. createConfigDetailPart builds the widgets,
 * fills the column combo through setParentTableColumns and then attaches the preview listener. The
 * combo holds column names as items and the matching Column[] as its data, and the preview
 * listener reads that array by the selected index. saveConfig copies page 1's table name, schema
 * and where clause, plus the chosen column, into the DBParentDataType held by columnConfig.
 * setConfigToForm does the reverse.
 */
package renbera.wizards.widget;

import renbera.adapters.DatabaseAdapter;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.impl.DBParentDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.model.Schema;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLResultSetResults;
import renbera.sql.SQLStandardResultSetResults;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.util.QuantumUtil;
import renbera.util.connection.NotConnectedException;
import renbera.wizards.TestDataGenerationWizard;
import renbera.wizards.TestDataGenerationWizardPage1;

import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * DB参照親データ用の設定データを扱うクラス
 */
public class DBParentTableGeneratorConfigComposite extends AbstractGeneratorConfigComposite {

	/** 親データのカラムコンボボックス */
	private Combo columnCombo;
	
	/** データ確認ボタン */
	private Button showDataBtn;
	
	/**
	 * 生成メソッド
	 * 
	 * @param parent 親コンポジット
	 * @param style スタイル情報
	 * @param columnConfig カラム設定情報
	 */
	public DBParentTableGeneratorConfigComposite(Composite parent, int style, TestDataColumnConfig columnConfig) {
		super(parent, style, columnConfig);
	}

	/**
	 * DB参照親データを指定する部品を生成します。
	 * 
	 * @param testDataTypeCombo データタイプのコンボボックス
	 * @param testDataColumnConfig カラム設定情報
	 */
	public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {
		// Page 1 is fetched once and used both to load the parent table's columns and to decide
		// whether to show the warning.
		TestDataGenerationWizardPage1 page1 = this.getWizardPage1();
		Group group = new Group(this, SWT.NONE);
		group.setText("参照データ設定");
		GridData grid = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
		group.setLayoutData(grid);
		// Two grid columns put the label and combo side by side on one row, and the button below
		// spans both.
		group.setLayout(new GridLayout(2, false));

		{
			Label columnLabel = new Label(group, SWT.NONE);
			columnLabel.setText("カラム : ");
			grid = new GridData();
			grid.horizontalIndent = 5;
			columnLabel.setLayoutData(grid);
			this.columnCombo = new Combo(group, SWT.READ_ONLY);
			grid = new GridData();
			grid.widthHint = 150;
			this.columnCombo.setLayoutData(grid);
			this.columnCombo.setVisibleItemCount(15);
			try {
				this.setParentTableColumns(page1);
			} catch(Exception ex) {
				// Returning here skips creating the button and calling setListeners, so
				// showDataBtn stays null after a load failure.
				MessageDialogUtil.openCommonError(this.getShell(), ex);
				return;
			}
		}
		
		// データ確認ボタン
		{
			this.showDataBtn = new Button(group, SWT.NONE);
			this.showDataBtn.setText("データ確認");
			grid = new GridData();
			grid.horizontalSpan = 2;
			grid.horizontalIndent = 5;
			this.showDataBtn.setLayoutData(grid);
		}
		
		// Warning表示
		{
			// The warning label goes on this composite itself rather than on the group, so it
			// appears below the group.
			if(StringUtils.isBlank(page1.getParentTableName())) {
				Label lb1 = new Label(this, SWT.NONE);
				lb1.setText("画面上側の「親テーブル」を選択してください。");
			}
		}
		
		// リスナ
		this.setListeners();
	}
	
	private TestDataGenerationWizardPage1 getWizardPage1() {
		TestDataGenerationWizardPage1 page1 = null;
		IWizardPage[] pages = TestDataGenerationWizard.getCurrent().getPages();
		// The cast requires the first page of the current wizard to be
		// TestDataGenerationWizardPage1.
		page1 = (TestDataGenerationWizardPage1)pages[0];
		return page1;
	}
	
	/**
	 * DB参照親データタイプのカラムを指定します。
	 * 
	 * @param page1 ウィザードページ1
	 * @throws SQLException SQL例外
	 * @throws NotConnectedException 未接続の場合
	 */
	public void setParentTableColumns(TestDataGenerationWizardPage1 page1) throws SQLException, NotConnectedException {
		// The schema defaults to the entity's own schema, and any prefix before the first dot
		// replaces it. For "sales.orders", schemaName becomes "sales", and a table named "orders"
		// matches through the schemaName + "." + name test.
		String parentTableName = page1.getParentTableName();
		String schemaName = page1.getEntity().getSchema(); 
		if(parentTableName != null) {
			if(parentTableName.indexOf(".") != -1) {
				schemaName = parentTableName.substring(0, parentTableName.indexOf("."));
			}
			Bookmark bookmark = page1.getEntity().getBookmark();
			Entity parentTable = null;
			Schema schema = bookmark.getSchema(schemaName);
			Entity[] tablesAndViews = QuantumUtil.getTableAndViews(bookmark, schema);
			// The loop does not stop at a match, so the last matching table or view wins.
			for(int i = 0; i < tablesAndViews.length; i++) {
				if(parentTableName.equals(tablesAndViews[i].getName()) || parentTableName.equals(schemaName + "." + tablesAndViews[i].getName())) {
					parentTable = tablesAndViews[i];
				}
			}
			// When no table or view matches, the combo keeps whatever items it already had.
			if(parentTable != null) {
				// Existing items are cleared before refilling. The Column[] stored with setData
				// stays index-aligned with the combo items for the preview listener.
				this.columnCombo.setItems(new String[]{});
				Column[] columns = parentTable.getColumns();
				for(int i = 0; i < columns.length; i++) {
					this.columnCombo.add(columns[i].getName());
				}
				this.columnCombo.select(0);
				this.columnCombo.setData(columns);
			}
		}
	}
	
	/**
	 * DB参照親データタイプのカラムRemoveAllします。
	 */
	public void clearParentTableColumns() {
		// The null check is needed because columnCombo exists only after createConfigDetailPart
		// has run.
		if(this.columnCombo != null) this.columnCombo.removeAll();
	}

	/**
	 * 画面で変更されたカラム設定の情報を保存します。
	 */
	public void saveConfig() {
		try {
			// A data type that is not a DBParentDataType throws ClassCastException here, which is
			// reported through the error dialog.
			DBParentDataType dataType = (DBParentDataType)this.columnConfig.getTestDataType();
			IWizardPage[] pages = TestDataGenerationWizard.getCurrent().getPages();
			TestDataGenerationWizardPage1 page1 = (TestDataGenerationWizardPage1)pages[0];
			String parentTableName = page1.getParentTableName();
			String parentTableWhere = page1.getParentTableWhere();
			dataType.setTableName(parentTableName);
			dataType.setSchema(page1.getSchema());
			
			int selectionIndex = this.columnCombo.getSelectionIndex();
			// With no selection, the column name already in the data type is left unchanged.
			if(selectionIndex != -1) dataType.setColumnName(this.columnCombo.getItem(selectionIndex));
			// A blank or whitespace-only where clause is stored as null, so it never adds a
			// filter.
			if(StringUtils.isNotBlank(parentTableWhere)) dataType.setWhere(parentTableWhere);
			else dataType.setWhere(null);
		} catch(Exception ex) {
			MessageDialogUtil.openCommonError(this.getShell(), ex);
		}
	}

	/**
	 * 保持しているカラム設定の情報をフォームにセットします。
	 */
	public void setConfigToForm() {
		try {
			DBParentDataType dataType = (DBParentDataType)this.columnConfig.getTestDataType();
			String colName = dataType.getColumnName();
			if(colName != null) {
				// Without a break, the last item whose text equals the saved column name ends up
				// selected.
				for(int i = 0; i < this.columnCombo.getItemCount(); i++) {
					if(colName.equals(this.columnCombo.getItem(i))) {
						this.columnCombo.select(i);
					}
				}
			}
			// The where clause is pushed back to page 1 only when one was saved, so an existing
			// page value is not cleared.
			if(dataType.getWhere() != null) {
				TestDataGenerationWizardPage1 page1 = this.getWizardPage1();
				page1.setParentTableWhere(dataType.getWhere());
			}
		} catch(Exception ex) {
			MessageDialogUtil.openCommonError(this.getShell(), ex);
		}
	}

	/**
	 * 作成されたフォーム情報を検証します。
	 * 
	 * @return エラーメッセージ。正常の場合は null を返します。
	 */
	public String validate() {
		// 参照データのカラムがない場合はエラーメッセージを返す。
		if(this.columnCombo.getItemCount() == 0) return "参照データ設定のカラムを指定してください。";
		// Validation passes once the combo has any items; whether one is selected is not checked
		// here.
		return null;
	}

	/**
	 * リスナを設定します。
	 */
	private void setListeners() {
		this.showDataBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					TestDataGenerationWizardPage1 page1 = getWizardPage1();
					
					// DB参照親データの値を一覧表示。(データ確認ダイアログ起動)
					Bookmark bookmark = page1.getEntity().getBookmark();
					String parentTableName = page1.getParentTableName();
					if(StringUtils.isBlank(parentTableName)) {
						MessageDialog.openInformation(getShell(), "確認", "親テーブルを選択してください。");
						return;
					}
					// Here the schema is always the entity's own schema, and a dotted parent name
					// can still match through the schemaName + "." + name form.
					String schemaName = page1.getEntity().getSchema();
					Schema schema = bookmark.getSchema(schemaName);
					Entity parentTable = null;
					Entity[] tablesAndViews = QuantumUtil.getTableAndViews(bookmark, schema);
					for(int i = 0; i < tablesAndViews.length; i++) {
						if(parentTableName.equals(tablesAndViews[i].getName()) || parentTableName.equals(schemaName + "." + tablesAndViews[i].getName()))
							parentTable = tablesAndViews[i];
					}
					if(parentTable != null) {
						// カラム抽出
						Column[] columns = new Column[1];
						int columnIdx = columnCombo.getSelectionIndex();
						// With no column selected, the preview quietly does nothing.
						if(columnIdx < 0) return;
						// This relies on the combo data being the Column[] stored by
						// setParentTableColumns, in the same order as the items.
						columns[0] = ((Column[])columnCombo.getData())[columnIdx];
						
						// Select文生成
						DatabaseAdapter adapter = bookmark.getAdapter();
						// The select covers only the chosen column. A non-blank where clause such
						// as "id > 10" is appended as " where id > 10".
						String selectQuery = adapter.buildSelect(parentTable, columns, null);
						String where = page1.getParentTableWhere();
						if(StringUtils.isNotBlank(where)) selectQuery += " where " + where;
						
						System.out.println(selectQuery);
						
						// データ取得
						SQLStandardResultSetResults results = (SQLStandardResultSetResults)MultiSQLServer.getInstance().execute(
								bookmark, bookmark.getConnection(), parentTable, selectQuery);
						
						// 取得データの値を抽出
						SQLResultSetResults.Row[] rows = results.getRows();
						// An empty result shows an information dialog instead of opening an empty
						// preview.
						if(rows.length == 0) {
							MessageDialog.openInformation(getShell(), "確認", "該当データがありませんでした。");
							return;
						}
						String[] values = new String[rows.length];
						if(rows != null && rows.length > 0) {
							for(int i = 0; i < rows.length; i++) {
								// The entry at index 1 of each row is turned into text with
								// toString for the preview list.
								Object val = rows[i].get(1);
								values[i] = val.toString();
							}
						}
						
						// データ確認ダイヤログ起動
						DBDataTypeConfirmDialog dialog = new DBDataTypeConfirmDialog(getShell(), values);
						// The dialog lists one value per returned row, in result order.
						dialog.open();
					}					
				} catch (Exception ex) {
					MessageDialogUtil.openCommonError(getShell(), ex);
				}
			}
		});
	}

	public boolean isSameDataUseCountEnable() {
		// Always false, so this type reports the same-data-use-count setting as not available.
		return false;
	}
	
	public boolean isPartialConvertConfigEnable() {
		// Always false, so this type reports partial conversion settings as not available.
		return false;
	}
}
