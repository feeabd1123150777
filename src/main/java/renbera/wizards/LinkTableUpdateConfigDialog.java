/*
 * Shows a modal dialog for choosing columns in other tables of the same schema that should be
 * updated together with the configured column, and stores the choices in that column's test-data
 * type when OK is pressed. createDialogArea builds the widgets, then setListener wires the table
 * combo and add button, then setDataToUI fills the combo with the schema's tables and loads any
 * saved targets as rows. Each row carries a delete button in a TableEditor, which is disposed
 * along with the row. okPressed rebuilds the saved list from the rows and notifies the viewer.
 */
package renbera.wizards;

import renbera.ImageStore;
import renbera.generator.LinkTableUpdateTarget;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.ITestDataType;
import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.model.Column;
import renbera.model.DatabaseObject;
import renbera.model.Entity;
import renbera.model.Schema;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.util.sql.TypesHelper;
import renbera.view.TestDataGenerationTableViewer;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * 連動UPDATE設定ダイアログ
 */
public class LinkTableUpdateConfigDialog extends Dialog {

	/** テーブル設定 */
	private TestDataTableConfig tableConfig;

	/** カラムの設定 */
	private TestDataColumnConfig columnConfig;

	/** テーブルコンボ */
	private Combo tableCombo;

	/** カラムテーブル */
	private Table columnTable;

	/** 追加ボタン */
	private Button addBtn;

	/** 設定リストテーブル */
	private Table configListTable;

	/**
	 * Viewer told about the change through propertyChange(null) once the list has been rewritten
	 * on OK.
	 */
	private TestDataGenerationTableViewer tableViewer;

	/**
	 * コンストラクタ
	 *
	 * @param parentShell シェル
	 * @param tableConfig テーブル設定
	 * @param columnConfig カラム設定
	 */
	public LinkTableUpdateConfigDialog( Shell parentShell, TestDataTableConfig tableConfig, TestDataColumnConfig columnConfig,
			TestDataGenerationTableViewer tableViewer ) {
		super(parentShell);
		this.tableConfig = tableConfig;
		this.columnConfig = columnConfig;
		this.tableViewer = tableViewer;
		this.setShellStyle( SWT.RESIZE | SWT.CLOSE | SWT.APPLICATION_MODAL |
				            SWT.BORDER | SWT.TITLE );
	}

	/**
	 * {@inheritDoc}<br>
	 */
	protected Control createDialogArea(Composite parent) {

		parent.setLayout( new GridLayout(1,true) );

		// Three grid columns: the picker group and the add button each span two rows, so the label
		// and the settings list stack in the third column.
		Composite compo = new Composite(parent, SWT.NONE);
		compo.setLayout( new GridLayout(3,false) );
		compo.setLayoutData( new GridData(GridData.FILL_BOTH) );

		Label descLabel = new Label(compo, SWT.NONE);
		GridData grid = new GridData();
		grid.horizontalSpan = 3;
		descLabel.setLayoutData( grid );
		descLabel.setText(
			"\"" + columnConfig.getColumnName() + "\"とリンクしている(同じ値が格納されている)別テーブルのカラムのデータを、\n" +
			"連動して同じ値で更新(UPDATE)します。\n" +
			"（※次の画面で出力先を「データベース更新」にした場合のみ有効です）"
		);

		Label sepa = new Label(compo, SWT.SEPARATOR|SWT.HORIZONTAL );
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 3;
		grid.heightHint = 30;
		sepa.setLayoutData( grid );

		Group group = new Group(compo, SWT.NONE);
		grid = new GridData(GridData.FILL_VERTICAL);
		grid.widthHint = 300;
		grid.heightHint = 350;
		grid.verticalSpan =2;
		group.setLayoutData( grid );
		group.setLayout( new GridLayout(1,false) );
		group.setText("連動更新対象テーブル・カラム");

		// テーブルコンボ
		tableCombo = new Combo( group, SWT.READ_ONLY );
		grid = new GridData();
		grid.widthHint = 150;
		grid.verticalIndent = 5;
		grid.horizontalIndent = 11;
		tableCombo.setLayoutData( grid );
		tableCombo.setVisibleItemCount( 15 );

		// カラムテーブル
		columnTable = new Table( group, SWT.SINGLE | SWT.FULL_SELECTION |
				                        SWT.BORDER );
		grid = new GridData();
		grid.widthHint = 250;
		grid.heightHint = 270;
		grid.verticalIndent = 10;
		grid.horizontalIndent = 11;
		columnTable.setLayoutData( grid );
		columnTable.setLinesVisible( true );
		columnTable.setHeaderVisible( true );

		TableColumn column1 = new TableColumn(columnTable, SWT.LEFT);
		column1.setText("カラム名");
		column1.setWidth(150);
		column1.setResizable(true);

		TableColumn column2 = new TableColumn(columnTable, SWT.LEFT);
		column2.setText("データ型");
		column2.setWidth(100);
		column2.setResizable(true);

		addBtn = new Button(compo, SWT.NONE);
		grid = new GridData();
		grid.widthHint = 80;
		grid.verticalSpan = 2;
		addBtn.setLayoutData( grid );
		addBtn.setText("追加 >");

		Label tableLabel = new Label(compo, SWT.NONE);
		grid = new GridData();
		tableLabel.setLayoutData( grid );
		tableLabel.setText("設定一覧");

		// Only cells 0 and 1 hold text (table, column); cell 2 is covered by a delete button
		// placed with a TableEditor.
		configListTable = new Table( compo, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER );
		grid = new GridData(GridData.FILL_BOTH);
		grid.widthHint = 300;
		grid.heightHint = 250;
		configListTable.setLayoutData( grid );
		configListTable.setHeaderVisible( true );
		configListTable.setLinesVisible( true );

		TableColumn tableCol1 = new TableColumn(configListTable, SWT.LEFT);
		tableCol1.setText("テーブル");
		tableCol1.setWidth(140);
		tableCol1.setResizable(true);

		TableColumn tableCol2 = new TableColumn(configListTable, SWT.LEFT);
		tableCol2.setText("カラム");
		tableCol2.setResizable(true);
		tableCol2.setWidth(140);

		TableColumn tableCol3 = new TableColumn(configListTable, SWT.CENTER);
		tableCol3.setText("削除");
		tableCol3.setResizable(true);
		tableCol3.setWidth(36);

		// Listeners are wired before the combo is filled, so the modify listener is already
		// attached when setDataToUI sets the items and selection.
		setListener();
		setDataToUI();

		return compo;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("リンクテーブル連動更新設定");
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {

		// The cast has no instanceof check, so the column's type must implement
		// ILinkTableUpdatable here or a ClassCastException is thrown.
		ILinkTableUpdatable testDataType = (ILinkTableUpdatable)columnConfig.getTestDataType();

		List<LinkTableUpdateTarget> linkTableUpdateList = testDataType.getLinkTableUpdateList();
		// The list is emptied and refilled with one target per row in display order, so rows
		// removed in the dialog drop out of the list too.
		linkTableUpdateList.clear();
		for (TableItem item : configListTable.getItems()) {
			LinkTableUpdateTarget target = new LinkTableUpdateTarget(item.getText(0), item.getText(1));
			linkTableUpdateList.add(target);
		}

		System.out.println("OKボタンクリック。" + testDataType.hashCode() + " : " + testDataType.getLinkTableUpdateList());

		// ビューアに設定の変更を通知する
		tableViewer.propertyChange(null);

		// Closes the dialog with the OK code only after the list is rewritten and the viewer is
		// notified.
		super.okPressed();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	protected void cancelPressed() {
		super.cancelPressed();
	}

	/**
	 * Looks up the bookmark by name, resolves the schema, and fetches its TABLE objects; any
	 * exception along the way goes to the common error dialog, leaving whatever was filled so far.
	 */
	private void setDataToUI()
	{
		try
		{
			Bookmark bookmark =
				BookmarkCollection.getInstance().find(tableConfig.getBookmarkName());

			Schema schema = bookmark.getSchema(tableConfig.getSchema());

			DatabaseObject[] tables = bookmark.getObjectsForSchema(schema,
					"TABLE");

			Entity[] entities = new Entity[tables.length];
			int idx = 0;
			for( DatabaseObject table : tables )
			{
				// Every object is cast to Entity; a non-Entity ends up in the catch below.
				entities[idx++] = (Entity)table;
			}

			String[] tableNames = new String[entities.length];
			for( int i=0; i<entities.length; i++ )
			{
				tableNames[i] = entities[i].getName();
			}

			// entities and tableNames share indexes, so the combo's selection index maps straight
			// back to an Entity in its data.
			tableCombo.setData(entities);
			tableCombo.setItems(tableNames);
			// With no tables the combo has nothing at index 0 and stays unselected; the listeners
			// check for -1.
			tableCombo.select(0);

			// 既存の設定をセットする
			ITestDataType testDataTypeTmp = columnConfig.getTestDataType();
			// Saved targets are only shown when the type implements ILinkTableUpdatable; otherwise
			// the list starts empty.
			if (testDataTypeTmp instanceof ILinkTableUpdatable) {
				ILinkTableUpdatable linkUpdatable = (ILinkTableUpdatable)testDataTypeTmp;
				List<LinkTableUpdateTarget> linkTableUpdateList = linkUpdatable.getLinkTableUpdateList();

				for (LinkTableUpdateTarget target : linkTableUpdateList) {
					final TableItem item = new TableItem(configListTable, SWT.NONE);
					item.setText( new String[]{target.getTable(), target.getColumn()} );

					final TableEditor editor = new TableEditor(configListTable);
					final Button button = new Button(configListTable, SWT.PUSH);
					button.setImage( ImageStore.getImage("delete") );
					button.pack ();
					// The editor cell is made at least as wide as the packed image button so the
					// button is not clipped.
					editor.minimumWidth = button.getSize ().x;
					editor.horizontalAlignment = SWT.CENTER;
					// The listener keeps the table and column text, not the item, and removal
					// later finds the row by that pair.
					button.addSelectionListener( new RemoveConfListener(item.getText(0), item.getText(1)) );
					editor.setEditor (button, item, 2);

					// Removing a row disposes its item; this disposes its button and editor too,
					// or the button would stay drawn over the table.
					item.addDisposeListener(
						new DisposeListener(){
							public void widgetDisposed(DisposeEvent e) {
								button.dispose();
								editor.dispose();
							}
						}
					);
				}

			}

		}
		catch( Exception ex )
		{
			MessageDialogUtil.openCommonError(getShell(), ex);
		}
	}

	private void setListener() {

		// Refills the column table whenever the combo's table changes; a -1 index means nothing is
		// selected and is ignored.
		tableCombo.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				if( tableCombo.getSelectionIndex() == -1 )
				{
					return;
				}

				try {

					Entity[] tablesAndViews = (Entity[])tableCombo.getData();

					Entity selectedTable = tablesAndViews[tableCombo.getSelectionIndex()];

					// カラムテーブルのアイテムクリア
					columnTable.setItemCount(0);

					// カラムテーブルに追加
					Column[] columns = selectedTable.getColumns();
					for( Column column : columns )
					{
						String typeName = column.getTypeName();

						// Date types show the bare type name; other types add a size when it is
						// positive and not Integer.MAX_VALUE, e.g. VARCHAR size 20 scale 0 gives
						// VARCHAR(20), NUMERIC size 10 scale 2 gives NUMERIC(10,2).
						if( ! TypesHelper.isDate(column.getType()) )
						{
							long size = column.getSize();
							if( 0 < size && Integer.MAX_VALUE != size )
							{
								int scale = column.getNumberOfFractionalDigits();

								if( scale > 0 )
								{
									typeName = typeName + "(" + size + "," + scale + ")";
								}
								else
								{
									typeName = typeName + "(" + size + ")";
								}
							}
						}

						String[] vals = new String[]{ column.getName(), typeName };

						TableItem item = new TableItem(columnTable, SWT.NONE);

						item.setText(vals);
					}

					// Storing the Column array lets the add button map the selected row index back
					// to its Column.
					columnTable.setData(columns);

					// Packs the type column to fit the formatted type names.
					columnTable.getColumn(1).pack();

				} catch( Exception ex ) {
					MessageDialogUtil.openCommonError(getShell(), ex);
				}
			}
		});

		// Appends a row for the selected table and column unless either is unselected, it is the
		// column being configured, or the same table and column text is already listed.
		addBtn.addSelectionListener(
			new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					// テーブルまたはカラムが未選択の場合は何もしない
					if (tableCombo.getSelectionIndex() == -1 || columnTable.getSelectionIndex() == -1) {
						return;
					}

					Entity[] tables = (Entity[])tableCombo.getData();
					final String tableName = tables[tableCombo.getSelectionIndex()].getName();

					Column[] columns = (Column[])columnTable.getData();
					final String columnName = columns[columnTable.getSelectionIndex()].getName();

					// Rejects the column whose test data is being set up, matched by table name
					// and column name against the two configs.
					if (isSameColumn(tables[tableCombo.getSelectionIndex()], columns[columnTable.getSelectionIndex()])) {
						// 変換対象カラムの追加は不許可
						MessageDialog.openInformation(getShell(), "警告", "変換対象カラム自身は追加できません。");
						return;
					}

					TableItem[] items = configListTable.getItems();
					for( TableItem item : items )
					{
						if( tableName.equals(item.getText(0)) && columnName.equals(item.getText(1)) )
						{
							// 既にリストにあるものは追加しない.
							MessageDialog.openInformation(getShell(), "警告", "そのカラムは既に設定されています。");
							return;
						}
					}

					// New rows go to the end of the list, and okPressed saves them in that order.
					final TableItem newItem = new TableItem(configListTable, SWT.NONE);
					newItem.setText( new String[]{tableName, columnName} );

					// 上記の横にある削除ボタン用のコントロールを設定
					final TableEditor editor = new TableEditor(configListTable);
					final Button button = new Button(configListTable, SWT.PUSH);
					button.setImage( ImageStore.getImage("delete") );
					button.pack ();
					editor.minimumWidth = button.getSize ().x;
					editor.horizontalAlignment = SWT.CENTER;
					button.addSelectionListener( new RemoveConfListener(tableName, columnName) );
					editor.setEditor (button, newItem, 2);

					newItem.addDisposeListener(
						new DisposeListener(){
							public void widgetDisposed(DisposeEvent e) {
								button.dispose();
								editor.dispose();
							}
						}
					);
				}
			}
		);

	}

	/**
	 * テーブルのカラムが同じカラムか判定する
	 * @param column
	 * @return true:同じ、false:異なる
	 */
	private boolean isSameColumn(Entity selectedTable, Column column) {
		// StringUtils.equals is null-safe and case-sensitive, so two null names count as equal and
		// "ID" differs from "id".
		if (StringUtils.equals(selectedTable.getName(), tableConfig.getTableName())
				&& StringUtils.equals(column.getName(), columnConfig.getColumnName())) {
			return true;
		}
		return false;
	}

	/**
	 * Delete button handler that removes the first row whose table and column text equal the pair
	 * captured when the row was made.
	 */
	class RemoveConfListener extends SelectionAdapter {
		private String table;
		private String column;

		public RemoveConfListener( String table, String column ) {
			this.table = table;
			this.column = column;
		}

		@Override
		public void widgetSelected(SelectionEvent event) {
			TableItem[] items = configListTable.getItems();
			for (int i = 0; i < items.length; ++i) {
				TableItem item = items[i];
				if (item.getText(0).equals(table)
						&& item.getText(1).equals(column)) {
					// remove disposes the item, which fires its dispose listener and drops its
					// button and editor.
					configListTable.remove(i);
					// A Resize event makes the remaining editors lay out again, so their buttons
					// move up with the rows below the removed one.
					configListTable.notifyListeners(SWT.Resize, new Event());
					break;
				}
			}
		}
	}

}
