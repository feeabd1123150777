/*
 * Builds the first page of a wizard that converts existing table data: a top strip with buttons to
 * open and save a settings file plus a WHERE-condition field, and below it a horizontal sash with
 * the column table viewer on the left and the per-column settings composite on the right.
 * Selecting a column in the viewer fires a "ColumnChanged" property change, and the settings
 * composite receives it, so the right side follows the left. validate checks the license, then
 * that at least one column is a conversion target, then each column's settings, then that the
 * source table has matching rows. saveTableConfig copies form values back into the shared table
 * config.
 */
package renbera.wizards;

import renbera.ImageStore;
import renbera.Messages;
import renbera.QuantumPlugin;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.model.Bookmark;
import renbera.model.Entity;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLStandardResultSetResults;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.view.TestDataGenerationTableViewer;
import renbera.wizards.widget.AbstractGeneratorConfigComposite;
import renbera.wizards.widget.GeneratorConfigParentComposite;

import java.beans.PropertyChangeSupport;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TestDataConversionWizardPage1 extends AbstractTestDataWizardPage1 implements ISelectionChangedListener {

    /**
     * Carries column-selection changes from selectionChanged to the settings composite registered
     * in createControl; the viewer is also handed this object when it is built.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Holds only the condition body, without the WHERE keyword, which is shown as a separate
     * label; its text becomes the table config's conversion target condition.
     */
    private Text convertDataConditionText;

    public TestDataConversionWizardPage1(String pageName, String schema, Entity entity, TestDataTableConfig tableConfig) {
        super(pageName, schema, entity, tableConfig);
    }

    public void createControl(Composite parent) {
        try {
            // The page starts incomplete and is marked complete only after every control is built;
            // if any step throws, the error dialog is shown, the page stays incomplete and no
            // control is set.
            this.setPageComplete(false);

            Composite container = createBasicContainer(parent, 1);

            GridLayout layout = new GridLayout(1, false);
            // The layout is created with one column and then switched to two, so the top strip
            // spanning two cells takes the full width and the sash sits below it.
            layout.numColumns = 2;
            container.setLayout(layout);

            GridData grid = null;

            Composite compo = new Composite(container, SWT.BORDER);
            compo.setLayout(new GridLayout(2, false));
            grid = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            grid.horizontalSpan = 2;
            compo.setLayoutData(grid);
            // 設定ファイル
            Group saveLoadGroup = new Group(compo, SWT.SHADOW_NONE);
            saveLoadGroup.setLayout(new GridLayout(2, false));
            grid = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_BEGINNING);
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

            // 条件
            Group condGroup = new Group(compo, SWT.SHADOW_NONE);
            condGroup.setLayout(new GridLayout(2, false));
            grid = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_BEGINNING);
            condGroup.setLayoutData(grid);
            condGroup.setText("変換対象データ抽出条件");

            Label lb = new Label(condGroup, SWT.NONE);
            lb.setLayoutData(new GridData());
            lb.setText("WHERE");

            convertDataConditionText = new Text(condGroup, SWT.BORDER);
            grid = new GridData();
            grid.widthHint = 400;
            convertDataConditionText.setLayoutData(grid);

            // Must run after the condition field is created, because it writes the saved condition
            // into that field.
            setConfigToForm();

            SashForm sash = new SashForm(container, SWT.HORIZONTAL);
            sash.setLayout(new GridLayout(2, true));
            grid = new GridData(GridData.FILL_BOTH);
            grid.widthHint = 1014;
            sash.setLayoutData(grid);

            // 変換対象カラムビュー
            this.tableViewer = new TestDataGenerationTableViewer(sash, this.entity, this.tableConfig, propertyChangeSupport, true);
            grid = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
            grid.horizontalAlignment = SWT.FILL;
            tableViewer.getControl().setLayoutData(grid);
            tableViewer.addSelectionChangedListener(this);

            // 変換詳細設定
            this.configCompo = new GeneratorConfigParentComposite(sash, SWT.BORDER, this.tableConfig, this.tableViewer);
            grid = new GridData(GridData.FILL_BOTH);
            configCompo.setLayoutData(grid);

            // The viewer gets 40 percent of the sash width and the settings composite 60 percent.
            int[] weights = { 40, 60 };
            sash.setWeights(weights);

            // Selection changes reach the settings composite only through this support object, so
            // it updates from this registration on.
            propertyChangeSupport.addPropertyChangeListener(this.configCompo);

            setControl(container);
            this.setPageComplete(true);
        } catch (Exception ex) {
            MessageDialogUtil.openCommonError(this.getShell(), ex);
        }
    }

    /**
     * Takes the first selected element as a column config and fires "ColumnChanged" with the
     * previous config as old value only when the new one is a different object; empty selections
     * are ignored, so the last column stays current. Example: clicking column A then B fires
     * (null, A) then (A, B), and clicking B again fires nothing.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        if (!selection.isEmpty()) {
            TestDataColumnConfig colConfig = (TestDataColumnConfig) selection.getFirstElement();
            if( selectedColumnConfig == null || selectedColumnConfig != colConfig ) {
                propertyChangeSupport.firePropertyChange("ColumnChanged", selectedColumnConfig, colConfig);
                selectedColumnConfig = colConfig;
            }
        }
    }

    @Override
    public void dispose() {
        // The viewer is disposed before the inherited page disposal runs.
        tableViewer.dispose();
        super.dispose();
    }

    /**
     * 変換対象カラムが1つ以上選択されているかどうかを検査する
     */
    public boolean validate() {

        // Any license name other than "Professional" only shows a warning; validation then
        // continues, so this check never fails the page by itself.
        if( ! "Professional".equals( QuantumPlugin.getDefault().getLicenceName() ) ){
            String message = Messages.getString("renbera.free.version.limit.conversion");
            MessageDialog.openWarning(this.getShell(), "警告", message);
        }

        List<AbstractGeneratorConfigComposite> oneColumnConfigCompoList = configCompo.getOneColumnConfigCompoList();

        // 変換対象カラムが1つ以上あるかどうか
        boolean isExistConversionTargetColumn = false;
        // Stops at the first column flagged as a conversion target; an empty column list leaves
        // the flag false and validation fails.
        for( AbstractGeneratorConfigComposite oneColumnCompo : oneColumnConfigCompoList) {
            if( oneColumnCompo.getColumnConfig().isConversionTarget() ) {
                isExistConversionTargetColumn = true;
                break;
            }
        }
        if( ! isExistConversionTargetColumn ) {
            String message = "変換対象カラムがありません。1つ以上指定してください。";
            MessageDialog.openWarning(this.getShell(), "警告", message);
            return false;
        }

        // カラム毎の設定検証
        for( AbstractGeneratorConfigComposite oneColumnCompo : oneColumnConfigCompoList) {

            // Each column composite returns null when valid, otherwise a message; the first
            // failing column stops validation with its name prefixed, so later columns go
            // unchecked.
            String message = oneColumnCompo.validate();
            if( message != null ) {
                String colName = oneColumnCompo.getColumnConfig().getColumnName();
                message = "カラム " + colName + " の設定を確認してください。" + lineSeparator + lineSeparator + message;
                MessageDialog.openWarning(this.getShell(), "警告", message);
                return false;
            }

        }

        // 変換対象条件に合致するデータが0件でないか
        String getCountQuery = new StringBuilder("select count(1) from ").append( entity.getQualifiedName() ).toString();

        // Reads the condition from the table config, not from the text field, so it reflects what
        // saveTableConfig last stored.
        String cond = tableConfig.getConversionTargetCondition();
        if( StringUtils.isNotBlank(cond) ){
            getCountQuery += new StringBuilder(" where ").append( cond ).toString();
        }

        Bookmark bookmark = this.entity.getBookmark();
        try {
            MultiSQLServer ss = MultiSQLServer.getInstance();
            SQLStandardResultSetResults getCountResult = (SQLStandardResultSetResults) ss.execute(bookmark, bookmark.getConnection(), entity, getCountQuery);

            // Reads the value at index 1 of the first row as a Number, so any numeric type the
            // driver returns is accepted.
            int convertTargetCount = ((Number) getCountResult.getRows()[0].get(1)).intValue();
            if( convertTargetCount == 0 ){
                String message = "変換元テーブルに有効なデータがありません。";
                MessageDialog.openWarning(this.getShell(), "警告", message);
                return false;
            }

        } catch (Exception ex) {
            // Any failure here, including a condition that is not valid SQL, shows the error and
            // fails validation.
            ex.printStackTrace();
            MessageDialogUtil.openCommonError(this.getShell(), ex);
            return false;
        }

        return true;
    }

    @Override
    public void saveTableConfig() {
        // カラムデータ生成設定保存
        List oneColumnConfigCompoList = configCompo.getOneColumnConfigCompoList();
        // Only columns whose validate returns null are saved; the others keep their earlier
        // config, and validate is what reports their messages.
        for( int i=0; i < oneColumnConfigCompoList.size(); i++ ){
            AbstractGeneratorConfigComposite oneColumnCompo = (AbstractGeneratorConfigComposite) oneColumnConfigCompoList.get( i );
            // 入力に誤りのあるカラムは保存しない (validate でメッセージを表示する)
            if( oneColumnCompo.validate() == null ) {
                oneColumnCompo.saveConfig();
            }
        }
        String cond = this.convertDataConditionText.getText();
        // An empty field stores an empty string, which validate treats as no condition.
        if( cond != null ) {
            this.tableConfig.setConversionTargetCondition( cond );
        }
    }

    @Override
    public void setConfigToForm() throws Exception {
        String cond = tableConfig.getConversionTargetCondition();
        // A null stored condition leaves the field's current text unchanged.
        if( cond != null ) {
            this.convertDataConditionText.setText( cond );
        }
    }

    public TestDataTableConfig getTableConfig() {
        return tableConfig;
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
