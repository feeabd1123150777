/*
 * Provides a wizard page where the user sets how many rows to generate for one table, may pick a
 * parent table from the same schema with a per-parent minimum and maximum child count and a WHERE
 * filter, and edits generator settings per column. createControl builds the widgets, fills them
 * from the shared tableConfig through setConfigToForm, then places the column viewer and the
 * column config composite side by side. A selection in the viewer reaches configCompo only as a
 * "ColumnChanged" event on propertyChangeSupport. saveTableConfig copies form values into
 * tableConfig and validate reads them back from tableConfig, so form edits are checked only after
 * saveTableConfig has run.
 */
package renbera.wizards;

import renbera.ImageStore;
import renbera.Messages;
import renbera.QuantumPlugin;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.generator.types.IDBParentType;
import renbera.model.Entity;
import renbera.ui.OnlyDigitsTextListener;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.util.QuantumUtil;
import renbera.view.TestDataGenerationTableViewer;
import renbera.wizards.widget.AbstractGeneratorConfigComposite;
import renbera.wizards.widget.DBParentTableGeneratorConfigComposite;
import renbera.wizards.widget.GeneratorConfigParentComposite;

import java.beans.PropertyChangeSupport;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Fields such as tableConfig, entity, schema, tableViewer, configCompo, selectedColumnConfig and
 * lineSeparator are inherited from the superclass; this page also acts as the viewer's selection
 * listener.
 */
public class TestDataGenerationWizardPage1 extends AbstractTestDataWizardPage1 implements ISelectionChangedListener {

    /** PropertyChangeイベント */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /** 生成件数フォーム */
    private Text generationCountForm;
    /** 親テーブルComboBox */
    private Combo parentTableCombo;
    /** 親1レコードあたり生成する子の数のラベル */
    private Label countOfParentTableLabel;
    /**
     * Enabled and disabled together with the min/max fields whenever the parent table choice
     * changes.
     */
    private Label minLabel;
    private Label maxLabel;

    /** 親1レコードあたり生成する子の数の最小数のフォーム */
    private Text countEachParentMin;

    /** 親1レコードあたり生成する子の数の最大数のフォーム */
    private Text countEachParentMax;

    /** 親テーブルからの抽出条件のフォーム */
    private Text parentWhereText;

    /**
     * Follows the same enablement as parentWhereText.
     */
    private Label parentWhereTextLabel;

    /** 「～」のラベル */
    private Label nyoroLabel;

    /**
     * Widgets do not exist until createControl runs, so any method here that touches a form must
     * not be called before it.
     */
    public TestDataGenerationWizardPage1(String pageName, String schema, Entity entity, TestDataTableConfig tableConfig) {
        super(pageName, schema, entity, tableConfig);
    }

    public void createControl(Composite parent) {

        // If any step throws, a common error dialog is shown and setControl and
        // setPageComplete(true) are skipped, leaving the page incomplete.
        try {

            // 画面作成
            setPageComplete(false);

            Composite container = createBasicContainer(parent, 1);

            GridLayout layout = new GridLayout(1, false);
            container.setLayout(layout);
            GridData grid = null;

            // The top row has three columns: the settings-file group, the generation count group
            // and the parent table group.
            Composite compo = new Composite(container, SWT.BORDER);
            compo.setLayout(new GridLayout(3, false));
            grid = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            compo.setLayoutData(grid);

            {
                Group saveLoadGroup = new Group(compo, SWT.SHADOW_NONE);
                saveLoadGroup.setLayout(new GridLayout(2, false));
                grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
                saveLoadGroup.setLayoutData(grid);
                saveLoadGroup.setText("設定ファイル");

                Button loadBtn = new Button(saveLoadGroup, SWT.FLAT);
                loadBtn.setText(" 開く ");
                loadBtn.setImage(ImageStore.getImage("group"));
                loadBtn.setToolTipText("開く");
                loadBtn.addSelectionListener(new LoadConfigListener());

                Button saveBtn = new Button(saveLoadGroup, SWT.FLAT);
                saveBtn.setText(" 保存 ");
                saveBtn.setImage(ImageStore.getImage("commit"));
                saveBtn.setToolTipText("保存");
                saveBtn.addSelectionListener(new SaveConfigListener());
            }

            Group group = new Group(compo, SWT.SHADOW_NONE);
            group.setLayout(new GridLayout(1, false));
            grid = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            grid.heightHint = 36;
            group.setLayoutData(grid);
            group.setText("生成件数");

            generationCountForm = new Text(group, SWT.BORDER | SWT.RIGHT);
            // Nine digits cap the input at 999,999,999, below Integer.MAX_VALUE (2,147,483,647),
            // so NumberUtils.toInt in saveTableConfig cannot overflow on this field.
            generationCountForm.setTextLimit(9);
            grid = new GridData(GridData.VERTICAL_ALIGN_FILL);
            grid.widthHint = 100;
            generationCountForm.setLayoutData(grid);

            // 親テーブル関係group
            Group parentTableGroup = new Group(compo, SWT.SHADOW_NONE);
            // Eight columns match the first row exactly: the combo (span 2), the caption label,
            // "：最小", the min field, "～", "最大" and the max field; the WHERE label and field (span
            // 5) fill the second row.
            parentTableGroup.setLayout(new GridLayout(8, false));
            grid = new GridData();
            parentTableGroup.setLayoutData(grid);
            parentTableGroup.setText("親テーブル");

            parentTableCombo = new Combo(parentTableGroup, SWT.BORDER | SWT.READ_ONLY);
            grid = new GridData(GridData.VERTICAL_ALIGN_CENTER);
            grid.horizontalSpan = 2;
            parentTableCombo.setLayoutData(grid);
            // Toggles the parent-related widgets and the count field each time the user picks an
            // item.
            parentTableCombo.addSelectionListener(new ParentTableListener());
            parentTableCombo.setVisibleItemCount(15);

            countOfParentTableLabel = new Label(parentTableGroup, SWT.NONE);
            countOfParentTableLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
            countOfParentTableLabel.setText("\u3000親データ1件あたりの子データ生成件数");

            minLabel = new Label(parentTableGroup, SWT.NONE);
            minLabel.setLayoutData(new GridData());
            minLabel.setText("：最小");

            // No text limit here, so a very long digit string overflows int and NumberUtils.toInt
            // turns it into 0, which validate then rejects as below 1.
            countEachParentMin = new Text(parentTableGroup, SWT.BORDER | SWT.RIGHT);
            grid = new GridData(GridData.VERTICAL_ALIGN_CENTER);
            grid.widthHint = 25;
            countEachParentMin.setLayoutData(grid);
            // 数値のみ入力できるように
            countEachParentMin.addKeyListener(new OnlyDigitsTextListener());

            nyoroLabel = new Label(parentTableGroup, SWT.NONE);
            nyoroLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
            nyoroLabel.setText("～");

            maxLabel = new Label(parentTableGroup, SWT.NONE);
            maxLabel.setLayoutData(new GridData());
            maxLabel.setText("最大");

            countEachParentMax = new Text(parentTableGroup, SWT.BORDER | SWT.RIGHT);
            grid = new GridData(GridData.VERTICAL_ALIGN_CENTER);
            grid.widthHint = 25;
            countEachParentMax.setLayoutData(grid);
            // 数値のみ入力できるように
            countEachParentMax.addKeyListener(new OnlyDigitsTextListener());

            // 親テーブルからの抽出条件入力エリア
            parentWhereTextLabel = new Label(parentTableGroup, SWT.NONE);
            parentWhereTextLabel.setLayoutData(new GridData());
            parentWhereTextLabel.setText("抽出条件(WHERE)");

            parentWhereText = new Text(parentTableGroup, SWT.BORDER);
            grid = new GridData(GridData.VERTICAL_ALIGN_CENTER);
            grid.widthHint = 350;
            grid.horizontalSpan = 5;
            parentWhereText.setLayoutData(grid);

            generationCountForm.setText(String.valueOf(tableConfig.getGenerationCount()));
            // 数値のみ入力できるように
            generationCountForm.addKeyListener(new OnlyDigitsTextListener());

            // Must run after every widget above exists, because it fills the combo and sets
            // enablement on the labels and fields.
            setConfigToForm();

            SashForm sash = new SashForm(container, SWT.HORIZONTAL);
            sash.setLayout(new GridLayout(2, true));
            sash.setLayoutData(new GridData(GridData.FILL_BOTH));

            {
                tableViewer = new TestDataGenerationTableViewer(sash, entity, tableConfig, propertyChangeSupport, false);

                grid = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
                grid.horizontalAlignment = GridData.FILL;
                tableViewer.getControl().setLayoutData(grid);
            }
            // The page relays the viewer's selection to configCompo through selectionChanged.
            tableViewer.addSelectionChangedListener(this);

            {
                // Receives the same tableConfig and viewer as the left pane so both edit the same
                // column configs.
                configCompo = new GeneratorConfigParentComposite(sash, SWT.BORDER, tableConfig, tableViewer);
                grid = new GridData(GridData.FILL_BOTH);
                configCompo.setLayoutData(grid);
            }

            // The viewer gets 40% and the config panel 60% of the sash width.
            int[] weights = new int[] { 40, 60 };
            sash.setWeights(weights);

            // configCompo is registered only here, so it receives "ColumnChanged" events fired
            // after this point and none earlier.
            propertyChangeSupport.addPropertyChangeListener(configCompo);

            setControl(container);
            setPageComplete(true);

        } catch (Exception ex) {
            MessageDialogUtil.openCommonError(getShell(), ex);
        }
    }

    public void selectionChanged(SelectionChangedEvent event) {

        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // An empty selection is ignored and the previously selected column stays current.
        if (!selection.isEmpty()) {

            TestDataColumnConfig colConfig = (TestDataColumnConfig) selection.getFirstElement();
            // Compares by identity, so reselecting the same column object fires nothing; the first
            // selection fires with null as the old value.
            if (selectedColumnConfig == null || selectedColumnConfig != colConfig) {

                // Fired before the field is updated so listeners receive the previous column as
                // the old value.
                propertyChangeSupport.firePropertyChange("ColumnChanged", selectedColumnConfig, colConfig);
                selectedColumnConfig = colConfig;
            }
        }
    }

    /**
     * ウィザード終了時に呼び出される
     */
    @Override
    public void dispose() {
        // The viewer is disposed explicitly before the superclass disposes the page.
        tableViewer.dispose();
        super.dispose();
    }

    /**
     * このページの各種設定をバリデーションする。
     * 
     * @return 問題なければtrue、問題があればfalse
     */
    public boolean validate() {

        // A blank count field leaves the old value in tableConfig because saveTableConfig skips
        // blanks, so zero here comes from an earlier zero or from setGenerationCount(0).
        if (tableConfig.getGenerationCount() == 0L) {
            MessageDialog.openWarning(getShell(), "", "生成件数に1以上の整数を入力してください");
            generationCountForm.forceFocus();
            return false;
        }

        // 無料版の場合
        if ("Free".equals(QuantumPlugin.getDefault().getLicenceName())) {
            // 行数が100よりも多いか親テーブル指定時は警告
            if (100L < tableConfig.getGenerationCount() || StringUtils.isNotBlank(tableConfig.getParentTableName())) {
                // Only warns and does not return false, so e.g. 101 rows on the free licence shows
                // the message and validation carries on.
                String message = Messages.getString("renbera.free.version.limit.count");
                MessageDialog.openWarning(getShell(), "警告", message);
                generationCountForm.forceFocus();
            }
        }

        // 親テーブルが選択されていて、いずれかのテストデータ種別がDB親テーブル参照になっていない場合は、エラー
        if (StringUtils.isNotBlank(tableConfig.getParentTableName())) {

            // When a parent is set, at least one column must use a data type implementing
            // IDBParentType; one match ends the scan.
            boolean isExistDBParentType = false;
            TestDataColumnConfig[] columnConfigs = tableConfig.getColumnConfigs();
            for (TestDataColumnConfig colConf : columnConfigs) {
                if (colConf.getTestDataType() instanceof IDBParentType) {
                    isExistDBParentType = true;
                    break;
                }
            }
            if (!isExistDBParentType) {
                MessageDialog.openWarning(getShell(), "警告", "親テーブル指定時は、いずれかのカラムにデータタイプ「DB親テーブル参照」を指定をしてください。");
                return false;
            }
        }

        // Read from tableConfig, which saveTableConfig updates only when a combo item is selected.
        int countEachParentRecordMin = tableConfig.getCountEachParentRecordMin();

        // 親1レコードあたりの生成件数が有効の場合
        if (countEachParentMin.getEnabled() && countEachParentRecordMin < 1) {
            String message = Messages.getString("renbera.count.each.parent.requires.over1");
            MessageDialog.openWarning(getShell(), "警告", message);
            countEachParentMin.forceFocus();
            return false;
        }

        int countEachParentRecordMax = tableConfig.getCountEachParentRecordMax();

        // 親1レコードあたり生成件数の最大が最小未満の場合は、エラー
        if (countEachParentRecordMax < countEachParentRecordMin) {
            MessageDialog.openWarning(getShell(), "警告", "親データ1件あたりの生成件数の最高件数は最低件数以上に設定してください");
            countEachParentMax.forceFocus();
            return false;
        }

        // Each column composite validates itself; the first non-null message stops the loop and is
        // shown after the column name and two line separators.
        List oneColumnConfigCompoList = configCompo.getOneColumnConfigCompoList();
        for (int i = 0; i < oneColumnConfigCompoList.size(); i++) {
            AbstractGeneratorConfigComposite oneColumnCompo = (AbstractGeneratorConfigComposite) oneColumnConfigCompoList.get(i);
            String message = oneColumnCompo.validate();
            if (message != null) {
                String colName = oneColumnCompo.getColumnConfig().getColumnName();
                message = new StringBuilder("カラム ").append(colName).append(" の設定を確認してください。").append(lineSeparator).append(lineSeparator).append(message).toString();
                MessageDialog.openWarning(getShell(), "警告", message);
                return false;
            }
        }
        return true;
    }

    /**
     * 各画面の入力フォームよりテーブル設定を設定する。 入力フォームが無い画面はオーバーライドする必要は無い。
     */
    @Override
    public void saveTableConfig() {

        String countText = generationCountForm.getText();
        // Blank input keeps the previous count; because of the digits-only listener, the text is
        // normally either blank or a number of at most nine digits.
        if (StringUtils.isNotBlank(countText)) {

            tableConfig.setGenerationCount(NumberUtils.toInt(countText));
        }

        int selectionIndex = parentTableCombo.getSelectionIndex();
        // Index -1 means nothing is selected; picking the blank item at index 0 stores "" as the
        // parent table name.
        if (selectionIndex != -1) {
            String parentTableName = parentTableCombo.getItem(selectionIndex);

            tableConfig.setParentTableName(parentTableName);

            // 空欄や数値でない場合は0とし、validate でメッセージを表示する
            tableConfig.setCountEachParentRecordMin(NumberUtils.toInt(countEachParentMin.getText()));
            tableConfig.setCountEachParentRecordMax(NumberUtils.toInt(countEachParentMax.getText()));
        }

        // カラムの設定を保存
        List oneColumnConfigCompoList = configCompo.getOneColumnConfigCompoList();
        for (int i = 0; i < oneColumnConfigCompoList.size(); i++) {
            AbstractGeneratorConfigComposite oneColumnCompo = (AbstractGeneratorConfigComposite) oneColumnConfigCompoList.get(i);
            // 入力に誤りのあるカラムは保存しない (validate でメッセージを表示する)
            if (oneColumnCompo.validate() == null) {
                oneColumnCompo.saveConfig();
            }
        }
    }

    /**
     * 各画面の入力フォームに値を設定する。
     */
    @Override
    public void setConfigToForm() throws Exception {

        long count = tableConfig.getGenerationCount();

        generationCountForm.setText(String.valueOf(count));

        // The list is rebuilt from scratch so repeated calls do not stack up duplicate entries.
        parentTableCombo.removeAll();

        // Lists the tables and views of the schema named in tableConfig, using the connection held
        // by the entity's bookmark.
        Entity[] tables = QuantumUtil.getTableAndViews(entity.getBookmark(), entity.getBookmark().getSchema(tableConfig.getSchema()));
        // The blank first item at index 0 means "no parent"; the i != 0 check below and
        // ParentTableListener both rely on that position.
        parentTableCombo.add("");
        String parentTableName = tableConfig.getParentTableName();
        // Drops a qualifier before the first dot so the stored name can match plain table names,
        // e.g. "SALES.DEPT" becomes "DEPT".
        if (StringUtils.isNotEmpty(parentTableName) && parentTableName.indexOf('.') != -1) {
            parentTableName = parentTableName.substring(parentTableName.indexOf('.') + 1);
        }
        for (int i = 0; i < tables.length; i++) {
            String tableName = tables[i].getName();
            // 自分自身のテーブルは除外
            if (!tableName.equals(entity.getName())) {
                // 一覧に重複の項目があるものは除外
                if (!ArrayUtils.contains(parentTableCombo.getItems(), tableName)) {
                    parentTableCombo.add(tableName);
                }
            }
        }

        // The count field is re-enabled first and then disabled below only if a non-blank parent
        // matches an item.
        generationCountForm.setEnabled(true);
        // 親テーブルの設定
        for (int i = 0; i < parentTableCombo.getItemCount(); i++) {
            // StringUtils.equals(null, "") is false, so a null stored name selects nothing, the
            // selection index stays -1, and saveTableConfig then writes no parent fields.
            if (StringUtils.equals(parentTableName, parentTableCombo.getItem(i))) {
                parentTableCombo.select(i);
                if (i != 0) {
                    // 親の生成件数を固定にする
                    generationCountForm.setEnabled(false);
                }
            }
        }

        // Enablement follows the stored name, not the combo match, so a non-empty name enables
        // these fields even if it matched no item.
        if (StringUtils.isEmpty(parentTableName)) {
            countOfParentTableLabel.setEnabled(false);
            countEachParentMin.setEnabled(false);
            countEachParentMax.setEnabled(false);
            minLabel.setEnabled(false);
            nyoroLabel.setEnabled(false);
            maxLabel.setEnabled(false);
            parentWhereText.setEnabled(false);
            parentWhereTextLabel.setEnabled(false);
        } else {
            countOfParentTableLabel.setEnabled(true);
            countEachParentMin.setEnabled(true);
            countEachParentMax.setEnabled(true);
            minLabel.setEnabled(true);
            nyoroLabel.setEnabled(true);
            maxLabel.setEnabled(true);
            parentWhereText.setEnabled(true);
            parentWhereTextLabel.setEnabled(true);
        }

        // The min/max texts are written even when the fields are disabled, so they show the stored
        // values whenever a parent is later chosen.
        long countMin = tableConfig.getCountEachParentRecordMin();
        countEachParentMin.setText(String.valueOf(countMin));

        long countMax = tableConfig.getCountEachParentRecordMax();
        countEachParentMax.setText(String.valueOf(countMax));
    }

    /**
     * 当該テーブルの生成設定を取得する。
     * 
     * @return テーブルの生成設定
     */
    public TestDataTableConfig getTableConfig() {
        return tableConfig;
    }

    /**
     * 親テーブルComboBoxのイベント
     */
    class ParentTableListener extends SelectionAdapter {

        /**
         * Any index other than 0 is treated as a chosen parent; index 0 is the blank "no parent"
         * item.
         */
        public void widgetSelected(SelectionEvent ev) {

            try {
                int idx = parentTableCombo.getSelectionIndex();
                if (idx != 0) {
                    countOfParentTableLabel.setEnabled(true);
                    countEachParentMin.setEnabled(true);
                    countEachParentMax.setEnabled(true);
                    minLabel.setEnabled(true);
                    nyoroLabel.setEnabled(true);
                    maxLabel.setEnabled(true);

                    // Only direct children of configCompo that are
                    // DBParentTableGeneratorConfigComposite receive the parent's columns; this
                    // page is passed so they can read the parent name and schema from it.
                    Control[] detailCompos = configCompo.getChildren();
                    for (int i = 0; i < detailCompos.length; i++) {
                        if (detailCompos[i] instanceof DBParentTableGeneratorConfigComposite) {
                            DBParentTableGeneratorConfigComposite compo = (DBParentTableGeneratorConfigComposite) detailCompos[i];
                            compo.setParentTableColumns(TestDataGenerationWizardPage1.this);
                        }
                    }

                    // 親の生成件数を固定にする
                    generationCountForm.setEnabled(false);

                    parentWhereText.setEnabled(true);
                    parentWhereTextLabel.setEnabled(true);
                } else {
                    countOfParentTableLabel.setEnabled(false);
                    countEachParentMin.setEnabled(false);
                    countEachParentMax.setEnabled(false);
                    minLabel.setEnabled(false);
                    nyoroLabel.setEnabled(false);
                    maxLabel.setEnabled(false);

                    Control[] detailCompos = configCompo.getChildren();
                    for (int i = 0; i < detailCompos.length; i++) {
                        if (detailCompos[i] instanceof DBParentTableGeneratorConfigComposite) {
                            DBParentTableGeneratorConfigComposite compo = (DBParentTableGeneratorConfigComposite) detailCompos[i];
                            // Clears the parent columns offered by those composites once "no
                            // parent" is picked.
                            compo.clearParentTableColumns();
                        }
                    }

                    // 親の生成件数の編集を有効にする
                    generationCountForm.setEnabled(true);

                    // The WHERE text itself is kept, and getParentTableWhere still returns it
                    // while the blank item is selected, since it checks only for index -1.
                    parentWhereText.setEnabled(false);
                    parentWhereTextLabel.setEnabled(false);
                }

            } catch (Exception ex) {
                MessageDialogUtil.openCommonError(getShell(), ex);
            }
        }
    }

    /**
     * Returns "" for the blank item and null when nothing is selected, the same distinction
     * saveTableConfig uses.
     */
    public String getParentTableName() {

        int selectionIndex = parentTableCombo.getSelectionIndex();
        if (selectionIndex == -1) {
            return null;
        }

        return parentTableCombo.getItem(selectionIndex);
    }

    /**
     * Returns null when nothing is selected or the text is blank or whitespace only; otherwise it
     * returns the text without trimming it.
     */
    public String getParentTableWhere() {
        int selectionIndex = parentTableCombo.getSelectionIndex();
        if (selectionIndex == -1) {
            return null;
        }
        String where = parentWhereText.getText();
        if (StringUtils.isBlank(where)) {
            return null;
        }
        return where;
    }

    public void setParentTableWhere(String where) {
        // SWT's Text.setText rejects null with an IllegalArgumentException, so callers must pass a
        // non-null string, e.g. "" to clear.
        parentWhereText.setText(where);
    }

    public Entity getEntity() {
        return entity;
    }

    public String getSchema() {
        return schema;
    }

    public GeneratorConfigParentComposite getConfigCompo() {
        return configCompo;
    }
}
