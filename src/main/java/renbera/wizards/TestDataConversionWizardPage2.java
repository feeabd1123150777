/*
 * Lets the user choose where converted test data goes: update the database, insert into a table
 * reached through another connection, write an SQL file, or write a CSV file. createControl builds
 * the widgets with every dependent control disabled, fills the connection combo, installs
 * listeners and then copies the stored TestDataTableConfig values into the widgets. The four
 * output radio listeners switch which dependent controls are enabled. A change of connection loads
 * its schemas, and a change of schema loads its tables; each combo keeps its model array through
 * setData, so a selection index maps back to an object. saveConfig writes the widget state back
 * into the same config object that the option dialogs edit.
 */
package renbera.wizards;

import renbera.Messages;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.OutputType;
import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.model.DatabaseObject;
import renbera.model.Schema;
import renbera.ui.dialog.ConnectionUtil;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * テストデータ変換ウィザード（ステップ２画面）
 */
public class TestDataConversionWizardPage2 extends PropertyChangeWizardPage {

	/** テーブル設定 */
	private TestDataTableConfig tableConfig;

	/** コントロール */
	private Button outputDBUpdateRadio;

	/**
	 * Selecting this radio enables the connection, schema and table combos and the insert-mode
	 * radios; every other output radio disables them.
	 */
	private Button outputInsertOtherDBRadio;

	private Label bookmarkLabel;
	/**
	 * Its data is the Bookmark array sorted by display name, and its items follow the same order,
	 * so item i names bookmarks[i].
	 */
	private Combo bookmarkCombo;
	private Label schemaLabel;
	/**
	 * Its data is the Schema array loaded by the connection listener; it stays null until a
	 * connection has been chosen and read.
	 */
	private Combo schemaCombo;
	private Label tableLabel;
	/**
	 * Its data is the DatabaseObject array loaded by the schema listener, in the same order as its
	 * items.
	 */
	private Combo tableCombo;

	/**
	 * These two radios share compo1 as parent, so SWT groups them apart from the output radios in
	 * the outer group; saveConfig reads only the clean-insert one.
	 */
	private Button cleanInsertButton;
	private Button appendInsertButton;

	private Button outputSqlFileRadio;
	private Button sqlFileSetBtn;
	private Text sqlFileText;
	private Button sqlFileOptionBtn;

	private Button outputCsvRadio;
	private Button csvFileSetBtn;
	private Text csvFileText;
	private Button csvFileOptionBtn;

	// DB接続ユーティリティ
	private ConnectionUtil connUtil = new ConnectionUtil();

	/**
	 * A check box whose state is exposed through isRefResult and is not stored in the config.
	 */
	private Button refDataBtn;

	/**
	 * コンストラクタ
	 *
	 * @param pageName 画面名称
	 * @param testDataTableConfig テスト表レイアウト設定
	 */
	public TestDataConversionWizardPage2(final String pageName,
			final TestDataTableConfig testDataTableConfig) {
		super(pageName);

		// Kept by reference: saveConfig and both option dialogs write into this same object
		// instead of a copy.
		this.tableConfig = testDataTableConfig;

		setTitle(testDataTableConfig.getTableName());
		setDescription("の" + Messages.getString(getClass(), "description"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void createControl(final Composite parent) {
		// The page stays incomplete while its widgets are built and is marked complete once
		// setControl has run.
		setPageComplete(false);

		Composite container = createBasicContainer(parent, 1);

		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 15;
		layout.marginHeight = 20;
		container.setLayout(layout);

		Label label = new Label(container, SWT.NONE);
		label.setText("実行ボタンを押すとデータ変換が開始されます。");

		Group group = new Group(container, SWT.NONE);
		group.setText("出力先");
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(grid);
		layout = new GridLayout(1, false);
		group.setLayout(layout);

		GridData gridData;

		gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.heightHint = 40;
		outputDBUpdateRadio = new Button(group, SWT.RADIO);
		outputDBUpdateRadio.setText("データベースを更新");
		outputDBUpdateRadio.setLayoutData(gridData);
		// DB update is the default choice, which matches every dependent control starting
		// disabled; setConfigToUI later replaces this choice with the stored output type.
		outputDBUpdateRadio.setSelection(true);

		Label separator = new Label(group, SWT.HORIZONTAL | SWT.SEPARATOR);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.verticalSpan = 2;
		separator.setLayoutData(grid);

		outputInsertOtherDBRadio = new Button(group, SWT.RADIO);
		outputInsertOtherDBRadio.setText("別データベース/別テーブルへ登録");
		outputInsertOtherDBRadio.setLayoutData(new GridData());
		outputInsertOtherDBRadio.setSelection(false);

		// compo1 is indented 20 pixels under its radio and lays out label and combo in two
		// columns.
		Composite compo1 = new Composite(group, SWT.NONE);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalIndent = 20;
		compo1.setLayoutData(grid);
		compo1.setLayout(new GridLayout(2, false));

		bookmarkLabel = new Label(compo1, SWT.NONE);
		bookmarkLabel.setText("DBコネクション");
		bookmarkLabel.setLayoutData(new GridData());
		bookmarkLabel.setEnabled(false);
		bookmarkCombo = new Combo(compo1, SWT.READ_ONLY);
		GridData gridData1 = new GridData();
		gridData1.widthHint = 150;
		bookmarkCombo.setLayoutData(gridData1);
		bookmarkCombo.setEnabled(false);
		// The drop-down shows up to ten connections before it scrolls.
		bookmarkCombo.setVisibleItemCount(10);

		schemaLabel = new Label(compo1, SWT.NONE);
		schemaLabel.setText("スキーマ");
		schemaLabel.setLayoutData(new GridData());
		schemaCombo = new Combo(compo1, SWT.READ_ONLY);
		schemaLabel.setEnabled(false);
		gridData1 = new GridData();
		gridData1.widthHint = 150;
		schemaCombo.setLayoutData(gridData1);
		schemaCombo.setEnabled(false);

		tableLabel = new Label(compo1, SWT.NONE);
		tableLabel.setText("テーブル");
		tableLabel.setLayoutData(new GridData());
		tableLabel.setEnabled(false);
		tableCombo = new Combo(compo1, SWT.READ_ONLY);
		gridData1 = new GridData();
		gridData1.widthHint = 150;
		tableCombo.setLayoutData(gridData1);
		tableCombo.setEnabled(false);

		// An empty label spanning both columns adds a 10-pixel gap above the insert-mode radios.
		Label spacer = new Label(compo1, SWT.NONE);
		GridData grid2 = new GridData();
		grid2.horizontalSpan = 2;
		grid2.heightHint = 10;
		spacer.setLayoutData(grid2);

		appendInsertButton = new Button(compo1, SWT.RADIO);
		appendInsertButton.setText("追加登録　");
		// Append is the default mode, so a config that was never set saves clean insert as false.
		appendInsertButton.setSelection(true);
		appendInsertButton.setLayoutData(new GridData());
		appendInsertButton.setEnabled(false);
		cleanInsertButton = new Button(compo1, SWT.RADIO);
		cleanInsertButton.setText("全レコードを削除してから登録");
		cleanInsertButton.setLayoutData(new GridData());
		cleanInsertButton.setEnabled(false);

		separator = new Label(group, SWT.HORIZONTAL | SWT.SEPARATOR);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.verticalSpan = 2;
		separator.setLayoutData(grid);
		outputSqlFileRadio = new Button(group, SWT.RADIO);
		outputSqlFileRadio.setText("SQLファイル(UPDATE文)");
		outputSqlFileRadio.setLayoutData(new GridData());

		// compo3 holds path text, browse button and options button in three columns, indented 30
		// pixels.
		Composite compo3 = new Composite(group, SWT.NONE);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalIndent = 30;
		compo3.setLayoutData(grid);
		compo3.setLayout(new GridLayout(3, false));
		sqlFileText = new Text(compo3, SWT.BORDER);
		grid = new GridData();
		grid.widthHint = 400;
		sqlFileText.setLayoutData(grid);
		sqlFileSetBtn = new Button(compo3, SWT.NONE);
		sqlFileSetBtn.setText(" 参照.. ");
		grid = new GridData();
		sqlFileSetBtn.setLayoutData(grid);
		sqlFileOptionBtn = new Button(compo3, SWT.NONE);
		sqlFileOptionBtn.setText("オプション");
		grid = new GridData();
		grid.horizontalIndent = 10;
		sqlFileOptionBtn.setLayoutData(grid);
		sqlFileText.setEnabled(false);
		sqlFileSetBtn.setEnabled(false);
		sqlFileOptionBtn.setEnabled(false);

		separator = new Label(group, SWT.HORIZONTAL | SWT.SEPARATOR);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.verticalSpan = 2;
		separator.setLayoutData(grid);
		outputCsvRadio = new Button(group, SWT.RADIO);
		outputCsvRadio.setText("CSVファイル");
		outputCsvRadio.setLayoutData(new GridData());

		Composite compo4 = new Composite(group, SWT.NONE);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalIndent = 30;
		compo4.setLayoutData(grid);
		compo4.setLayout(new GridLayout(3, false));
		csvFileText = new Text(compo4, SWT.BORDER);
		grid = new GridData();
		grid.widthHint = 400;
		csvFileText.setLayoutData(grid);
		csvFileSetBtn = new Button(compo4, SWT.NONE);
		csvFileSetBtn.setText(" 参照.. ");
		grid = new GridData();
		csvFileSetBtn.setLayoutData(grid);
		csvFileOptionBtn = new Button(compo4, SWT.NONE);
		csvFileOptionBtn.setText("オプション");
		grid = new GridData();
		grid.horizontalIndent = 10;
		csvFileOptionBtn.setLayoutData(grid);
		csvFileText.setEnabled(false);
		csvFileSetBtn.setEnabled(false);
		csvFileOptionBtn.setEnabled(false);

		refDataBtn = new Button(container, SWT.CHECK);
		refDataBtn.setLayoutData(new GridData());
		refDataBtn.setText("実行後、変換結果データ(ファイル)を参照する");

		// This must run before setConfigToUI, which reads bookmarkCombo.getData() and walks its
		// length; without it that array would be null.
		setCombo();

		setControl(container);

		setPageComplete(true);

		// Listeners are installed before setConfigToUI so that its notifyListeners calls apply the
		// enabled state for the stored output type.
		setListeners();
		setConfigToUI();
	}

	/**
	 * 基本コンテナ作成
	 * @param parent 親画面
	 * @param numberOfColumns 列数
	 * @return 基本コンテナ
	 */
	private Composite createBasicContainer(final Composite parent, final int numberOfColumns) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		// numColumns is set after setLayout; this still takes effect because the container holds
		// the same layout object.
		layout.numColumns = numberOfColumns;
		layout.verticalSpacing = 9;
		GridData fullHorizontal =
			new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL |
						 GridData.FILL_BOTH);
		container.setLayoutData(fullHorizontal);

		return container;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canStartGeneration() {
		System.out.println(">>>>>> 初期化処理、DB接続処理などの前準備");

		// Always returns true, so this page never holds back generation.
		return true;
	}

	/**
	 * 設定情報保存
	 */
	public void saveConfig() {
		// The insert mode and a zero ignore-error count are written for every output type,
		// including the file outputs.
		tableConfig.setCleanInsertMode(cleanInsertButton.getSelection());
		tableConfig.setIgnoreErrorCount(0);

		// Branches are tested in order. If no output radio is selected, the previous output type
		// and path stay in the config.
		if (outputDBUpdateRadio.getSelection()) {
			tableConfig.setOutputType(OutputType.DATABASE);
			tableConfig.setIgnoreErrorCount(0);

		} else if (outputInsertOtherDBRadio.getSelection()) {
			tableConfig.setOutputType(OutputType.DATABASE_INSERT_OTHERDB);
			tableConfig.setIgnoreErrorCount(0);
			// 登録先情報
			int bookmarkIdx = bookmarkCombo.getSelectionIndex();
			// A null name is stored when no connection is selected; the schema and table below
			// follow the same rule.
			String bookmarkName = null;
			if (bookmarkIdx >= 0) {
				// The index maps straight into the data array because setCombo added items in the
				// order of the sorted array.
				Bookmark[] bookmarks = (Bookmark[])bookmarkCombo.getData();
				bookmarkName = bookmarks[bookmarkIdx].getName();
			}
			tableConfig.setOutputBookmarkName(bookmarkName);

			int schemaIdx = schemaCombo.getSelectionIndex();
			String schema = null;
			if (schemaIdx >= 0) {
				Schema[] schemas = (Schema[])schemaCombo.getData();
				schema = schemas[schemaIdx].getName();
			}
			tableConfig.setOutputSchema(schema);

			int tableIdx = tableCombo.getSelectionIndex();
			String table = null;
			if (tableIdx >= 0) {
				DatabaseObject[] tables = (DatabaseObject[])tableCombo.getData();
				table = tables[tableIdx].getName();
			}
			tableConfig.setOutputTable(table);

		} else if (outputCsvRadio.getSelection()) {
			tableConfig.setOutputType(OutputType.CSV_FILE);
			// The path text is saved as typed, so an untouched field stores an empty string.
			tableConfig.setOutputFilePath(csvFileText.getText());

		} else if (outputSqlFileRadio.getSelection()) {
			tableConfig.setOutputType(OutputType.SQL_FILE);
			tableConfig.setOutputFilePath(sqlFileText.getText());
		}
	}

	/**
	 * 参照データボタン情報取得
	 *
	 * @return 選択時 true
	 */
	public boolean isRefResult() {
		return refDataBtn.getSelection();
	}

	/**
	 * リスナー設定
	 */
	private void setListeners() {

		csvFileSetBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// A save-style dialog; open returns null on cancel, which leaves the path field
				// unchanged.
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				// Offers csv, dat and txt filters plus a catch-all.
				dialog.setFilterExtensions(new String[] { "*.csv", "*.dat", "*.txt", "*.*" });
				String path = dialog.open();
				if (path != null) {
					csvFileText.setText(path);
				}
			}
		});

		sqlFileSetBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setFilterExtensions(new String[] { "*.sql" });
				String path = dialog.open();
				if (path != null) {
					sqlFileText.setText(path);
				}
			}
		});

		sqlFileOptionBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The dialog edits tableConfig directly; nothing from it is read back here.
				TestDataSqlOutputOptionDialog dialog = new TestDataSqlOutputOptionDialog(
						getShell(), tableConfig);
				dialog.open();
			}
		});

		csvFileOptionBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				TestDataCsvOutputOptionDialog dialog = new TestDataCsvOutputOptionDialog(
						getShell(), tableConfig);
				dialog.open();
			}
		});

		// Each of the four radio listeners sets the enabled state of all fourteen dependent
		// controls, so the result does not depend on which option was chosen before.
		outputDBUpdateRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				cleanInsertButton.setEnabled(false);
				appendInsertButton.setEnabled(false);
				bookmarkLabel.setEnabled(false);
				schemaLabel.setEnabled(false);
				tableLabel.setEnabled(false);
				bookmarkCombo.setEnabled(false);
				schemaCombo.setEnabled(false);
				tableCombo.setEnabled(false);
				sqlFileText.setEnabled(false);
				sqlFileSetBtn.setEnabled(false);
				sqlFileOptionBtn.setEnabled(false);
				csvFileText.setEnabled(false);
				csvFileSetBtn.setEnabled(false);
				csvFileOptionBtn.setEnabled(false);
			}
		});

		outputInsertOtherDBRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				cleanInsertButton.setEnabled(true);
				appendInsertButton.setEnabled(true);
				bookmarkLabel.setEnabled(true);
				schemaLabel.setEnabled(true);
				tableLabel.setEnabled(true);
				bookmarkCombo.setEnabled(true);
				schemaCombo.setEnabled(true);
				tableCombo.setEnabled(true);
				sqlFileText.setEnabled(false);
				sqlFileSetBtn.setEnabled(false);
				sqlFileOptionBtn.setEnabled(false);
				csvFileText.setEnabled(false);
				csvFileSetBtn.setEnabled(false);
				csvFileOptionBtn.setEnabled(false);
			}
		});

		outputCsvRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				cleanInsertButton.setEnabled(false);
				appendInsertButton.setEnabled(false);
				bookmarkLabel.setEnabled(false);
				schemaLabel.setEnabled(false);
				tableLabel.setEnabled(false);
				bookmarkCombo.setEnabled(false);
				schemaCombo.setEnabled(false);
				tableCombo.setEnabled(false);
				sqlFileText.setEnabled(false);
				sqlFileSetBtn.setEnabled(false);
				sqlFileOptionBtn.setEnabled(false);
				csvFileText.setEnabled(true);
				csvFileSetBtn.setEnabled(true);
				csvFileOptionBtn.setEnabled(true);
			}
		});

		outputSqlFileRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				cleanInsertButton.setEnabled(false);
				appendInsertButton.setEnabled(false);
				bookmarkLabel.setEnabled(false);
				schemaLabel.setEnabled(false);
				tableLabel.setEnabled(false);
				bookmarkCombo.setEnabled(false);
				schemaCombo.setEnabled(false);
				tableCombo.setEnabled(false);
				sqlFileText.setEnabled(true);
				sqlFileSetBtn.setEnabled(true);
				sqlFileOptionBtn.setEnabled(true);
				csvFileText.setEnabled(false);
				csvFileSetBtn.setEnabled(false);
				csvFileOptionBtn.setEnabled(false);
			}
		});

		// Runs whenever the chosen connection changes, whether picked by the user or selected by
		// setConfigToUI.
		bookmarkCombo.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				System.out.println("DBコネクション変更：" + e.widget);

				// Wrapped in a Runnable for BusyIndicator, so a busy cursor shows while the
				// connection is opened and schemas are read.
				Runnable connector = new Runnable() {
					public void run() {
						// 接続できない場合に前の接続のスキーマとテーブルが残らないようにする
						schemaCombo.removeAll();
						tableCombo.removeAll();
						try {
							// The index maps into the sorted Bookmark array that setCombo stored
							// as data.
							int idx = bookmarkCombo.getSelectionIndex();
							Bookmark[] bookmarks = (Bookmark[])bookmarkCombo.getData();
							Bookmark selectedBookmark = bookmarks[idx];

							// A connection is opened only when the bookmark is not already
							// connected; the returned Connection is only logged. If
							// NotConnectedException is raised, it is swallowed below and both
							// combos stay empty.
							if (!selectedBookmark.isConnected()) {
								Connection conn = connUtil.connect(selectedBookmark, getShell());
								System.out.println("コネクション確立:" + selectedBookmark.getDisplayName()
									 + "=" + conn);
							}

							Schema defaultSchema = selectedBookmark.getDefaultSchema();
							Schema[] schemas = selectedBookmark.getSchemas();
							String[] schemaItems = new String[schemas.length];
							// The first schema is the fallback selection, and the last schema
							// equal to the default wins. Example: schemas [A, PUBLIC, B] with
							// default PUBLIC gives index 1; with no match, index 0 is selected.
							int selectIdx = 0;
							for (int i = 0; i < schemas.length; i++) {
								schemaItems[i] = schemas[i].getName();
								if (schemas[i].equals(defaultSchema)) {
									selectIdx = i;
								}
							}
							// The array is stored before the items change, so code that reads
							// getData after the change sees the array matching the new items.
							schemaCombo.setData(schemas);
							schemaCombo.setItems(schemaItems);
							schemaCombo.select(selectIdx);

						} catch (NotConnectedException e) {
							// 何もしない

						} catch (Exception ex) {
							MessageDialogUtil.openCommonError(getShell(), ex);
						}

					}
				};
				BusyIndicator.showWhile(Display.getCurrent(), connector);
			}
		});

		schemaCombo.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				System.out.println("スキーマ変更：" + e.widget);

				try {
					int bookmarkIdx = bookmarkCombo.getSelectionIndex();
					Bookmark[] bookmarks = (Bookmark[])bookmarkCombo.getData();
					// The selected connection is looked up again because this listener keeps no
					// state of its own.
					Bookmark selectedBookmark = bookmarks[bookmarkIdx];

					int schemaIdx = schemaCombo.getSelectionIndex();
					// An index of -1 means no schema is selected, for example right after the
					// connection listener cleared the list, so no tables are loaded.
					if (schemaIdx == -1) {
						return;
					}
					Schema[] schemas = (Schema[])schemaCombo.getData();
					Schema selectedSchema = schemas[schemaIdx];

					// テーブル一覧取得
					DatabaseObject[] tables = selectedBookmark.getObjectsForSchema(selectedSchema,
							"TABLE");
					// Only objects of type TABLE are requested; their names fill the combo in
					// array order, which keeps indexes matched to the data.
					String[] tableAndViewsItems = new String[tables.length];
					for (int i = 0; i < tables.length; i++) {
						tableAndViewsItems[i] = tables[i].getName();
					}

					tableCombo.setData(tables);
					tableCombo.setItems(tableAndViewsItems);
					// The first table is preselected; SWT ignores the call when the list is empty.
					tableCombo.select(0);

				} catch (Exception ex) {
					MessageDialogUtil.openCommonError(getShell(), ex);
				}
			}
		});

	}

	/**
	 * コンボ設定
	 */
	private void setCombo() {
		// DB接続
		try {
			// The array from the collection is sorted in place below.
			Bookmark[] bookmarks = BookmarkCollection.getInstance().getBookmarks();

			// Sorting uses String.compareTo on display names, so it is case-sensitive: "Zeta"
			// sorts before "alpha".
			Arrays.sort(bookmarks, new Comparator<Bookmark>() {
				public int compare(final Bookmark b1, final Bookmark b2) {
					return b1.getDisplayName().compareTo(b2.getDisplayName());
				}
			});

			// Items are added in sorted order, so combo index i matches bookmarks[i] when
			// saveConfig and the listeners look them up.
			for (int i = 0; i < bookmarks.length; i++) {
				bookmarkCombo.add(bookmarks[i].getDisplayName());
			}
			bookmarkCombo.setData(bookmarks);

		} catch (Exception ex) {
			// On failure an error dialog is shown and the combo keeps no data array.
			MessageDialogUtil.openCommonError(getShell(), ex);
		}
	}

	/**
	 * 各設定値をUIに表示
	 */
	protected void setConfigToUI() {
		// All four radios are cleared first because the default DB update selection from
		// createControl is still set.
		outputDBUpdateRadio.setSelection(false);
		outputInsertOtherDBRadio.setSelection(false);
		outputSqlFileRadio.setSelection(false);
		outputCsvRadio.setSelection(false);

		System.out.println("-----> setConfigToUI.  " + tableConfig.getOutputType());
		if (OutputType.DATABASE.equals(tableConfig.getOutputType())) {
			outputDBUpdateRadio.setSelection(true);
			// setSelection fires no selection event, so the listener is invoked explicitly to
			// apply the matching enabled state.
			outputDBUpdateRadio.notifyListeners(SWT.Selection, new Event());

		} else if (OutputType.SQL_FILE.equals(tableConfig.getOutputType())) {
			outputSqlFileRadio.setSelection(true);
			outputSqlFileRadio.notifyListeners(SWT.Selection, new Event());
			sqlFileText.setText(tableConfig.getOutputFilePath());

		} else if (OutputType.CSV_FILE.equals(tableConfig.getOutputType())) {
			outputCsvRadio.setSelection(true);
			outputCsvRadio.notifyListeners(SWT.Selection, new Event());
			csvFileText.setText(tableConfig.getOutputFilePath());

		} else if (OutputType.DATABASE_INSERT_OTHERDB.equals(tableConfig.getOutputType())) {
			outputInsertOtherDBRadio.setSelection(true);
			outputInsertOtherDBRadio.notifyListeners(SWT.Selection, new Event());

			// 登録先DBコネクション
			Bookmark[] bookmarks = (Bookmark[]) bookmarkCombo.getData();
			// The stored connection is matched by name with the null-safe StringUtils.equals; with
			// no match, the combo selection is left as it was.
			for (int i = 0; i < bookmarks.length; i++) {
				Bookmark bookmark = bookmarks[i];
				if (StringUtils.equals(bookmark.getName(), tableConfig.getOutputBookmarkName())) {
					bookmarkCombo.select(i);
					break;
				}
			}
			// スキーマ
			Schema[] schemas = (Schema[]) schemaCombo.getData();
			// The null check covers the case where no schema list has been loaded, such as when no
			// connection was selected or loading failed.
			for (int i = 0; schemas != null && i < schemas.length; i++) {
				Schema schema = schemas[i];
				if (StringUtils.equals(schema.getName(), tableConfig.getOutputSchema())) {
					schemaCombo.select(i);
					break;
				}
			}
			// テーブル
			DatabaseObject[] tables = (DatabaseObject[]) tableCombo.getData();
			// The same null-tolerant search runs for tables; the first name match is selected and
			// the search stops.
			for (int i = 0; tables != null && i < tables.length; i++) {
				DatabaseObject table = tables[i];
				if (StringUtils.equals(table.getName(), tableConfig.getOutputTable())) {
					tableCombo.select(i);
					break;
				}
			}

			// The two insert-mode radios are set to opposite states from the single stored
			// clean-insert flag.
			appendInsertButton.setSelection(!tableConfig.isCleanInsertMode());
			cleanInsertButton.setSelection(tableConfig.isCleanInsertMode());
		}

	}

}
