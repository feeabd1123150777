/*
 * Builds and drives an SWT form that configures a DB-list test data type: a connection bookmark,
 * schema, table and column to read values from, a random or sequential method, and an optional
 * WHERE condition. Each combo keeps its model array through setData, and a selection index is
 * turned back into a Bookmark, Schema, Entity or Column by indexing that array, so a combo's items
 * and its data array must always be in the same order. createConfigDetailPart builds the widgets,
 * fills them through setCombo and only then attaches listeners that refill the next combo down
 * when a higher one changes. saveConfig and setConfigToForm copy values between the form and the
 * DBListDataType held by columnConfig, and validate and the data-check button both run the same
 * SELECT through getTargetRows.
 */
package renbera.wizards.widget;

import renbera.adapters.DatabaseAdapter;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.impl.DBListDataType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.model.Schema;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLResultSetResults;
import renbera.sql.SQLStandardResultSetResults;
import renbera.ui.dialog.ConnectionUtil;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.util.QuantumUtil;
import renbera.util.connection.NotConnectedException;
import renbera.view.bookmark.BookmarkView;
import renbera.view.bookmark.EntityNode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.StructuredSelection;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * DBリスト生成の設定コンポジット。
 */
public class DBListGeneratorConfigComposite extends AbstractGeneratorConfigComposite {

    /**
     * DBコネクション選択Combo
     */
    private Combo bookmarkCombo;

    /**
     * スキーマ選択コンボ
     */
    private Combo schemaCombo;

    /**
     * テーブル選択コンボ
     */
    private Combo tableCombo;

    /**
     * カラム選択コンボ
     */
    private Combo columnCombo;

    /**
     * データ確認ボタン
     */
    private Button showDataBtn;

    /**
     * ランダムメソッドラジオボタン
     */
    private Button methodRadioRandom;

    /**
     * シーケンシャルメソッドラジオボタン
     */
    private Button methodRadioSeq;

    /**
     * データ抽出条件(SQL)
     */
    private Text conditionText;

    /**
     * コネクションユーティリティ
     */
    private ConnectionUtil connUtil = new ConnectionUtil();

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親
     * @param style
     *            コンポジットスタイル
     * @param columnConfig
     *            列データ設定
     */
    public DBListGeneratorConfigComposite(Composite parent, int style, TestDataColumnConfig columnConfig) {
        // columnConfig and sameDataUseCountText, used below but not declared here, are inherited
        // from the superclass.
        super(parent, style, columnConfig);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createConfigDetailPart(Combo testDataTypeCombo,
            TestDataColumnConfig testDataColumnConfig) {

        // 参照データ設定グループ
        Group group = new Group(this, SWT.NONE);
        group.setText("参照データ設定");
        GridData grid = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(grid);
        // Two columns: a label on the left and its combo on the right.
        group.setLayout(new GridLayout(2, false));

        // DBコネクション
        Label label1 = new Label(group, SWT.NONE);
        label1.setText("DBコネクション : ");
        label1.setLayoutData(new GridData());
        // READ_ONLY stops free typing, so the combo's text is always one of its items and the
        // selection index can be used against the array stored with setData.
        bookmarkCombo = new Combo(group, SWT.READ_ONLY);
        grid = new GridData();
        grid.widthHint = 150;
        bookmarkCombo.setLayoutData(grid);
        bookmarkCombo.setVisibleItemCount(10);

        // スキーマ
        Label label2 = new Label(group, SWT.NONE);
        label2.setText("スキーマ : ");
        label2.setLayoutData(new GridData());
        schemaCombo = new Combo(group, SWT.READ_ONLY);
        grid = new GridData();
        grid.widthHint = 150;
        schemaCombo.setLayoutData(grid);

        // テーブル
        Label label3 = new Label(group, SWT.NONE);
        label3.setText("テーブル : ");
        label3.setLayoutData(new GridData());
        tableCombo = new Combo(group, SWT.READ_ONLY);
        grid = new GridData();
        grid.widthHint = 150;
        tableCombo.setLayoutData(grid);
        tableCombo.setVisibleItemCount(15);

        // カラム
        Label label4 = new Label(group, SWT.NONE);
        label4.setText("カラム : ");
        label4.setLayoutData(new GridData());
        columnCombo = new Combo(group, SWT.READ_ONLY);
        grid = new GridData();
        grid.widthHint = 150;
        columnCombo.setLayoutData(grid);
        columnCombo.setVisibleItemCount(15);

        // データ確認ボタン
        showDataBtn = new Button(group, SWT.NONE);
        showDataBtn.setText("データ確認");
        grid = new GridData();
        // Spanning both columns puts the button on a row of its own under the combos.
        grid.horizontalSpan = 2;
        showDataBtn.setLayoutData(grid);

        // メソッド
        Group methodGroup = new Group(this, SWT.NONE);
        methodGroup.setText("生成方法");
        grid = new GridData(GridData.FILL_HORIZONTAL);
        methodGroup.setLayoutData(grid);
        methodGroup.setLayout(new GridLayout(2, false));
        // SWT radio buttons that share a parent are mutually exclusive, so only one of random or
        // sequential can be selected within methodGroup.
        methodRadioRandom = new Button(methodGroup, SWT.RADIO);
        methodRadioRandom.setText("ランダム");
        grid = new GridData();
        grid.horizontalIndent = 5;
        methodRadioRandom.setLayoutData(grid);
        methodRadioSeq = new Button(methodGroup, SWT.RADIO);
        methodRadioSeq.setText("シーケンシャル");

        // データ抽出条件
        Group group1 = new Group(this, SWT.NONE);
        group1.setText("データ抽出条件(SQL)");
        grid = new GridData(GridData.FILL_HORIZONTAL);
        group1.setLayoutData(grid);
        GridLayout gridLayout = new GridLayout(2, false);
        group1.setLayout(gridLayout);

        // WHERE
        Label label = new Label(group1, SWT.NONE);
        label.setText("WHERE ");
        grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        grid.horizontalIndent = 5;
        label.setLayoutData(grid);

        // MULTI allows a condition over several lines; getTargetRows appends this text after "
        // where ".
        conditionText = new Text(group1, SWT.BORDER | SWT.MULTI);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        conditionText.setLayoutData(gridData);

        // コンボ設定
        setCombo();

        createOtherTableSyncUpdateButton();

        // リスナー登録
        setListeners();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveConfig() {

        DBListDataType dataType = (DBListDataType) this.columnConfig.getTestDataType();
        String sameDataLoopCount = this.sameDataUseCountText.getText();
        // Integer.valueOf throws NumberFormatException when the text is not a whole number, for
        // example an empty field.
        dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));

        // 選択されているのが自身のDBかどうかによってブックマーク有無を設定
        StructuredSelection selection = BookmarkView.getInstance().getSelection();
        EntityNode entityNode = (EntityNode) selection.getFirstElement();
        String selfDBBookmarkName = entityNode.getBookmark().getName();
        String selectedBookmarkName = bookmarkCombo.getItem(bookmarkCombo.getSelectionIndex());
        if (!selfDBBookmarkName.equals(selectedBookmarkName)) {
            dataType.setBookmarkName(selectedBookmarkName);
        } else {
            dataType.setBookmarkName(null);
        }

        // テーブル
        int tableIdx = tableCombo.getSelectionIndex();
        // With no table selected, the schema, table and column names saved earlier on dataType are
        // left as they are.
        if (tableIdx != -1) {

            // テーブル
            Entity table = ((Entity[]) tableCombo.getData())[tableIdx];

            // スキーマ
            int schemaIdx = schemaCombo.getSelectionIndex();
            Schema schema = ((Schema[]) schemaCombo.getData())[schemaIdx];

            // カラム
            Column[] columns = new Column[1];
            int columnIdx = columnCombo.getSelectionIndex();
            columns[0] = ((Column[]) columnCombo.getData())[columnIdx];

            // DB設定
            dataType.setSchema(schema.getName());
            dataType.setTableName(table.getName());
            dataType.setColumnNames(new String[]{columns[0].getName()});

        }

        // 生成方法
        dataType.setSequential(methodRadioSeq.getSelection());

        // WHERE
        if (StringUtils.isNotBlank(conditionText.getText())) {
            dataType.setWhere(conditionText.getText());
        } else {
            dataType.setWhere(null);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConfigToForm() {

        DBListDataType dataType = (DBListDataType) this.columnConfig.getTestDataType();
        sameDataUseCountText.setText(String.valueOf(dataType.getSameDataUseCount()));

        String tableName = dataType.getTableName();
        // Connection, schema, table and column are restored only when a table name was saved;
        // otherwise the combos keep what setCombo put in them.
        if (tableName != null) {

            // コネクション
            String bookmarkName = dataType.getBookmarkName();
            // A null name follows the convention set in saveConfig: use the bookmark of the entity
            // selected in the bookmark view.
            if (bookmarkName == null) {
                StructuredSelection selection = BookmarkView.getInstance().getSelection();
                EntityNode entityNode = (EntityNode) selection.getFirstElement();
                bookmarkName = entityNode.getBookmark().getName();
            }
            Bookmark[] bookmarks = (Bookmark[]) bookmarkCombo.getData();
            // Linear search by name; the first match is selected, and with no match the current
            // selection is left unchanged.
            for (int i = 0; i < bookmarks.length; i++) {
                if (bookmarkName.equals(bookmarks[i].getName())) {
                    bookmarkCombo.select(i);
                    break;
                }
            }

            // スキーマ
            String schemaName = dataType.getSchema();
            // Searches whatever array the schema combo holds right now, so the schema can be
            // restored only if it is in that list. The table and column searches below work the
            // same way.
            Schema[] schemas = (Schema[]) schemaCombo.getData();
            for (int i = 0; i < schemas.length; i++) {
                if (schemas[i].getName().equals(schemaName)) {
                    schemaCombo.select(i);
                    break;
                }
            }

            // テーブル
            Entity[] tables = (Entity[]) tableCombo.getData();
            for (int i = 0; i < tables.length; i++) {
                if (tables[i].getName().equals(tableName)) {
                    tableCombo.select(i);
                    break;
                }
            }

            // カラム
            String columnName = dataType.getColumnNames()[0];
            Column[] columns = (Column[]) columnCombo.getData();
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].getName().equals(columnName)) {
                    columnCombo.select(i);
                    break;
                }
            }
        }

        // メソッド
        if (dataType.isSequential()) {
            methodRadioSeq.setSelection(true);
        } else {
            methodRadioRandom.setSelection(true);
        }

        // WHERE
        if (dataType.getWhere() != null) {
            conditionText.setText(dataType.getWhere());
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String validate() {
        // getSelectionIndex returns -1 when no column is selected.
        int idx = this.columnCombo.getSelectionIndex();
        if (idx == -1) {
            return "参照データ設定のカラムを選択してください。";
        }
        String colName = this.columnCombo.getItem(idx);
        if (StringUtils.isBlank(colName)) {
            return "参照データ設定のカラムを選択してください。";
        }

        // データ件数
        SQLResultSetResults.Row[] rows = null;
        // The real query is run against the database. Any exception is logged and turned into a
        // message, so a bad WHERE condition or a dropped connection fails validation instead of
        // being thrown.
        try {
            rows = getTargetRows();
        } catch (Exception e) {
            QuantumLog.getInstance().error("データ取得でエラーが発生しました。", e);
            return "データ取得でエラーが発生しました。" + e.getMessage();
        }
        // Both null (no table or column selected) and an empty result count as having no reference
        // data.
        if (rows == null || rows.length == 0) {
            return "参照データが1件も存在しません。";
        }

        // すべて問題なければnull
        return null;
    }

    /**
     * コンボの設定を行う。
     */
    private void setCombo() {

        try {

            // 編集対象のカラム情報を取得
            Column column = columnConfig.getColumn();

            // エンティティ、スキーマ取得
            Entity entity = column.getParentEntity();
            Bookmark currentBookmark = entity.getBookmark();
            Schema defaultSchema = currentBookmark.getDefaultSchema();

            // ブックマーク情報をセット
            Bookmark[] bookmarks = BookmarkCollection.getInstance().getBookmarks();
            // ブックマークを表示用名の順に並び替え
            Arrays.sort(bookmarks, new Comparator<Bookmark>() {
                public int compare(Bookmark b1, Bookmark b2) {
                    return b1.getDisplayName().compareTo(b2.getDisplayName());
                }
            });
            for (int i = 0; i < bookmarks.length; i++) {
                bookmarkCombo.add(bookmarks[i].getDisplayName());
                // Selects the bookmark that owns the edited column.
                if (currentBookmark.equals(bookmarks[i])) {
                    bookmarkCombo.select(i);
                }
            }
            bookmarkCombo.setData(bookmarks);

            // スキーマ情報をセット
            Schema[] schemas = currentBookmark.getSchemas();
            for (int i = 0; i < schemas.length; i++) {
                schemaCombo.add(schemas[i].getName());
                if (defaultSchema.equals(schemas[i])) {
                    schemaCombo.select(i);
                }
            }
            schemaCombo.setData(schemas);

            // テーブル情報をセット
            Entity[] tableAndViews = QuantumUtil.getTableAndViews(currentBookmark, defaultSchema);
            // Tables are taken from the default schema only. No table is selected, so the column
            // combo fills only after the user picks a table.
            for (int i = 0; i < tableAndViews.length; i++) {
                tableCombo.add(tableAndViews[i].getName());
            }
            tableCombo.setData(tableAndViews);

        } catch (Exception ex) {
            MessageDialogUtil.openCommonError(getShell(), ex);
        }

    }

    /**
     * コンポーネントにリスナーを設定する。
     */
    private void setListeners() {

        // ブックマークコンボ
        bookmarkCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                System.out.println("DBコネクション変更：" + e.widget);
                // DBコネクション
                Runnable connector = new Runnable() {
                    public void run() {
                        try {
                            int idx = bookmarkCombo.getSelectionIndex();
                            Bookmark[] bookmarks = (Bookmark[]) bookmarkCombo.getData();
                            Bookmark selectedBookmark = bookmarks[idx];
                            
                            // コネクション確立
                            if(!selectedBookmark.isConnected()){
                                Connection conn = connUtil.connect(selectedBookmark, getShell());
                                System.out.println("コネクション確立:"+selectedBookmark.getDisplayName()+"="+conn);
                            }
                            
                            // スキーマ
                            Schema defaultSchema = selectedBookmark.getDefaultSchema();
                            Schema[] schemas = selectedBookmark.getSchemas();
                            String[] schemaItems = new String[schemas.length];
                            // Stays at 0, the first schema, when the default schema is not in the
                            // list.
                            int selectIdx = 0;
                            for (int i = 0; i < schemas.length; i++) {
                                schemaItems[i] = schemas[i].getName();
                                if (schemas[i].equals(defaultSchema)) {
                                    selectIdx = i;
                                }
                            }
                            // setData comes before setItems, so a listener that reacts to the item
                            // change already finds the matching Schema array.
                            schemaCombo.setData(schemas);
                            schemaCombo.setItems(schemaItems);
                            schemaCombo.select(selectIdx);
                            
                        } catch (NotConnectedException ne) {
                            // 未接続時のエラーはSkip
                        } catch (Exception ex) {
                            MessageDialogUtil.openCommonError(getShell(), ex);
                        }
                    }
                };
                // showWhile runs the runnable synchronously on the UI thread and shows a busy
                // cursor until it returns.
                BusyIndicator.showWhile(Display.getCurrent(), connector);

            }
        });

        // スキーマコンボ
        schemaCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                System.out.println("スキーマ変更：" + e.widget);
                try {
                    // ブックマーク情報から接続情報を取得
                    int bookmarkIdx = bookmarkCombo.getSelectionIndex();
                    Bookmark[] bookmarks = (Bookmark[]) bookmarkCombo.getData();
                    Bookmark selectedBookmark = bookmarks[bookmarkIdx];

                    // スキーマ
                    int schemaIdx = schemaCombo.getSelectionIndex();
                    // No schema is selected, for example while the item list is being replaced, so
                    // there is nothing to load.
                    if (schemaIdx == -1) {
                        return;
                    }
                    Schema[] schemas = (Schema[]) schemaCombo.getData();
                    Schema selectedSchema = schemas[schemaIdx];

                    // テーブル
                    Entity[] tableAndViews = QuantumUtil.getTableAndViews(selectedBookmark,
                            selectedSchema);
                    String[] tableAndViewsItems = new String[tableAndViews.length];
                    for (int i = 0; i < tableAndViews.length; i++) {
                        tableAndViewsItems[i] = tableAndViews[i].getName();
                    }
                    // The data array is set before the items, as for the schema combo. select(0)
                    // picks the first table, and SWT ignores it when the list is empty.
                    tableCombo.setData(tableAndViews);
                    tableCombo.setItems(tableAndViewsItems);
                    tableCombo.select(0);
                } catch (Exception ex) {
                    MessageDialogUtil.openCommonError(getShell(), ex);
                }
            }
        });

        // テーブルコンボ
        tableCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                System.out.println("テーブル変更：" + e.widget);
                try {

                    // テーブル
                    int tableIdx = tableCombo.getSelectionIndex();
                    if (tableIdx == -1) {
                        return;
                    }
                    Entity[] tablesAndViews = (Entity[]) tableCombo.getData();
                    Entity selectedTable = tablesAndViews[tableIdx];

                    // カラム
                    columnCombo.setItems(new String[0]);
                    Column[] columns = selectedTable.getColumns();
                    for (int i = 0; i < columns.length; i++) {
                        columnCombo.add(columns[i].getName());
                    }
                    // Selects the first column by default, so validate finds a column once a table
                    // with columns is chosen.
                    columnCombo.select(0);
                    columnCombo.setData(columns);

                } catch (Exception ex) {
                    MessageDialogUtil.openCommonError(getShell(), ex);
                }
            }
        });

        // データ確認ボタン
        showDataBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    // Runs the same query as validate. If no table or column is selected, or no
                    // rows come back, the click does nothing.
                    SQLResultSetResults.Row[] rows = getTargetRows();
                    if (rows == null || rows.length == 0) {
                        return;
                    }

                    String[] values = new String[rows.length];
                    if (rows != null && rows.length > 0) {
                        for (int i = 0; i < rows.length; i++) {
                            // Each row's value at index 1 is converted with toString for display.
                            Object val = rows[i].get(1);
                            values[i] = val.toString();
                        }
                    }
                    // The dialog lists the fetched values so the user can check them.
                    DBDataTypeConfirmDialog dialog = new DBDataTypeConfirmDialog(getShell(), values);
                    dialog.open();

                } catch (Exception ex) {
                    MessageDialogUtil.openCommonError(getShell(), ex);
                }
            }
        });

    }

    /**
     * 対象データの行を取得する。
     * 
     * @return 対象データの行
     */
    private SQLResultSetResults.Row[] getTargetRows() throws SQLException, NotConnectedException {
        // ブックマーク情報から接続情報を取得
        int bookmarkIdx = bookmarkCombo.getSelectionIndex();
        // Uses the bookmark currently selected in the combo, not the one saved in dataType.
        Bookmark bookmark = ((Bookmark[]) bookmarkCombo.getData())[bookmarkIdx];

        // テーブル
        int tableIdx = tableCombo.getSelectionIndex();
        // Returns null rather than an empty array when no table or column is selected; both
        // callers treat null and empty the same.
        if (tableIdx < 0) {
            return null;
        }
        Entity table = ((Entity[]) tableCombo.getData())[tableIdx];

        // カラム
        Column[] columns = new Column[1];
        int columnIdx = columnCombo.getSelectionIndex();
        if (columnIdx < 0) {
            return null;
        }
        columns[0] = ((Column[]) columnCombo.getData())[columnIdx];

        // SELECT文を生成
        DatabaseAdapter adapter = bookmark.getAdapter();
        // The adapter builds a SELECT of the single chosen column from the chosen table.
        String selectQuery = adapter.buildSelect(table, columns, null);
        // 抽出条件
        if (StringUtils.isNotBlank(conditionText.getText())) {
            // The condition is appended as typed. For example, "id > 10" produces "<select> where
            // id > 10".
            selectQuery += " where " + conditionText.getText();
        }
        System.out.println(selectQuery);

        // データを取得
        SQLStandardResultSetResults results = (SQLStandardResultSetResults) MultiSQLServer
                .getInstance().execute(bookmark, bookmark.getConnection(), table, selectQuery);
        SQLResultSetResults.Row[] rows = results.getRows();

        return rows;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSameDataUseCountEnable() {
        // Turns on the same-data-use-count field, which saveConfig and setConfigToForm read and
        // write.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPartialConvertConfigEnable() {
        // Partial-convert settings do not apply to this data type.
        return false;
    }
}
