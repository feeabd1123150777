/*
 * Keeps one settings panel per column in a stack layout, where only the top panel is visible, and
 * switches or rebuilds panels as property-change events arrive. The constructor builds every panel
 * from the table config through refreshColumnConfigComposites. That method disposes the old
 * children and asks createConfigComposite for one panel per column; createConfigComposite picks
 * the panel class from the column's data type. propertyChange handles "ColumnChanged" by bringing
 * the panel with the matching column name to the top. It handles "DataTypeChanged" by building a
 * fresh panel, putting it in the list in place of the old one for that column name, and showing
 * it. The panel list and the layout's top control are the shared state that the getters expose.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.generator.types.IAddressType;
import renbera.generator.types.ICreditCardNoType;
import renbera.generator.types.ICsvType;
import renbera.generator.types.IDBParentType;
import renbera.generator.types.IDBType;
import renbera.generator.types.IDateType;
import renbera.generator.types.IEmailType;
import renbera.generator.types.IListType;
import renbera.generator.types.INoConversionType;
import renbera.generator.types.INullDataType;
import renbera.generator.types.INumericType;
import renbera.generator.types.IPersonNameType;
import renbera.generator.types.ITellType;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.ITextType;
import renbera.model.Column;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.view.TestDataGenerationTableViewer;
import renbera.wizards.TestDataConversionWizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * ウィザードのスタック表示エリア
 */
public class GeneratorConfigParentComposite extends Composite implements PropertyChangeListener {

    /**
     * Holds panels in the same order as the column configs last passed to
     * refreshColumnConfigComposites. Lookups match on column name, and a data type change replaces
     * an entry in place.
     */
    private List<AbstractGeneratorConfigComposite> oneColumnConfigCompoList;

    /**
     * The child assigned to topControl is the only panel shown.
     */
    private StackLayout layout;

    private TestDataTableConfig tableConfig;

    private TestDataGenerationTableViewer tableViewer;

    public GeneratorConfigParentComposite(Composite parent, int style, TestDataTableConfig tableConfig,
            TestDataGenerationTableViewer tableViewer) {
        super(parent, style);

        this.tableViewer = tableViewer;
        this.tableConfig = tableConfig;
        // The layout must be installed before the refresh below, because the refresh writes
        // layout.topControl.
        layout = new StackLayout();
        setLayout(layout);

        // create all stack composite
        refreshColumnConfigComposites(tableConfig.getColumnConfigs());
    }

    /**
     * generate configuration composites for each column.<br>
     * the first composite is disp.
     * 
     * @param columnConfigs [target column]
     */
    public void refreshColumnConfigComposites(TestDataColumnConfig[] columnConfigs) {
        // A new list is built on each refresh, so a list taken earlier from
        // getOneColumnConfigCompoList keeps pointing at the disposed panels.
        oneColumnConfigCompoList = new ArrayList<AbstractGeneratorConfigComposite>();

        // remove old stack composites
        Control[] children = this.getChildren();
        // Disposing removes each child from this composite, so the getChildren call after the loop
        // sees only the panels created below.
        for (int i = 0; i < children.length; i++) {
            children[i].dispose();
        }

        // create new stack composites for each columns.
        for (int i = 0; i < columnConfigs.length; i++) {
            TestDataColumnConfig testDataColumnConfig = columnConfigs[i];
            // The panel is constructed with this composite as its parent, which is what makes it
            // appear in getChildren.
            AbstractGeneratorConfigComposite compo = createConfigComposite(testDataColumnConfig);
            oneColumnConfigCompoList.add(compo);
        }

        // Shows the first column's panel. With an empty columnConfigs array, getChildren is empty
        // and index 0 throws ArrayIndexOutOfBoundsException.
        layout.topControl = this.getChildren()[0];
        this.layout();
    }

    /**
     * リスナーメソッド
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Any exception raised here, including a ClassCastException when the new value is not a
        // TestDataColumnConfig, is shown in an error dialog instead of reaching the event source.
        try {
            Object newValue = evt.getNewValue();

            // The property name selects the branch, and events with any other name do nothing.
            if ("ColumnChanged".equals(evt.getPropertyName())) {
                // カラムの変更通知
                TestDataColumnConfig config = (TestDataColumnConfig) newValue;
                Column column = config.getColumn();
                String colName = column.getName();
                System.out.println("カラム選択変更：" + colName);

                // This local shadows the field but refers to the same StackLayout installed by the
                // constructor.
                StackLayout layout = (StackLayout)this.getLayout();
                // This is a linear search by column name, and the first match wins. For example,
                // with columns ID and NAME, selecting NAME puts the panel at index 1 on top.
                for (int i = 0; i < oneColumnConfigCompoList.size(); i++) {
                    AbstractGeneratorConfigComposite compo = oneColumnConfigCompoList.get(i);
                    // A null entry ends the search with a warning dialog and leaves the current
                    // panel on top.
                    if (compo == null) {
                        MessageDialogUtil.openWarningDialog(getShell(), "このカラム型には非対応です");
                        return;
                    }
                    TestDataColumnConfig colConfig = compo.getColumnConfig();
                    Column col = colConfig.getColumn();
                    if (colName.equals(col.getName())) {
                        // 新しいスタックコントロールを表示
                        layout.topControl = compo;
                        this.layout();
                        return;
                    }
                }
                // If no name matches, the visible panel does not change.
                return;
            } else if ("DataTypeChanged".equals(evt.getPropertyName())) {
                // データタイプの変更通知
                TestDataColumnConfig testDataColumnConfig = (TestDataColumnConfig) newValue;
                ITestDataType type = testDataColumnConfig.getTestDataType();
                System.out.println("データタイプ選択変更:" + type.getName());

                // 新しいスタックコントロールを生成
                AbstractGeneratorConfigComposite newCompo = createConfigComposite(testDataColumnConfig);
                Column column = testDataColumnConfig.getColumn();
                String colName = column.getName();

                // スタックコントロールリストの配列をリプレースする。
                for (int i = 0; i < oneColumnConfigCompoList.size(); i++) {
                    AbstractGeneratorConfigComposite compo = oneColumnConfigCompoList.get(i);
                    Column column2 = compo.getColumnConfig().getColumn();
                    if (colName.equals(column2.getName())) {
                        oneColumnConfigCompoList.set(i, newCompo);
                        break;
                    }
                }

                // 新しいスタックコントロールを表示
                this.layout.topControl = newCompo;
                this.layout();

                // データ変換対象となり得るかセット
                if (TestDataConversionWizard.isAvailable()) {
                    if (type instanceof INoConversionType) {
                        testDataColumnConfig.setConversionTarget(false);
                    } else {
                        testDataColumnConfig.setConversionTarget(true);
                    }
                    tableViewer.propertyChange(null);
                }
                return;
            }
        } catch (Exception ex) {
            // The dialog is opened on this composite's shell.
            MessageDialogUtil.openCommonError(getShell(), ex);
        }
    }

    public List<AbstractGeneratorConfigComposite> getOneColumnConfigCompoList() {
        return oneColumnConfigCompoList;
    }

    /**
     * Checks the type with instanceof in a fixed order, so a type implementing several interfaces
     * gets the first matching panel; for example, one that is both INumericType and ITextType gets
     * the numeric panel. Unknown types fall back to the NULL panel, so the result is never null.
     */
    private AbstractGeneratorConfigComposite createConfigComposite(TestDataColumnConfig testDataColumnConfig) {
        AbstractGeneratorConfigComposite compo = null;

        ITestDataType type = testDataColumnConfig.getTestDataType();
        if (type instanceof INumericType) {
            compo = new NumericGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof ITextType) {
            compo = new TextGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof IDateType) {
            compo = new DateGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof IListType) {
            compo = new ListGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof IDBType) {
            compo = new DBListGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof IDBParentType) {
            compo = new DBParentTableGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof ICsvType) {
            compo = new CsvListGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof IPersonNameType) {
            compo = new PersonNameGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof IAddressType) {
            compo = new AddressGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof ITellType) {
            compo = new TelGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof IEmailType) {
            compo = new EmailGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof ICreditCardNoType) {
            compo = new CreditCardNoGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof INullDataType) {
            compo = new NullGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else if (type instanceof INoConversionType) {
            compo = new NoConversionConfigComposite(this, SWT.NONE, testDataColumnConfig);
        } else {
            // 未知のタイプはNULL生成画面で代替する。
            System.out.println("type invalid..... " + type);
            compo = new NullGeneratorConfigComposite(this, SWT.NONE, testDataColumnConfig);
        }
        return compo;
    }

    /**
     * The cast holds because every value assigned to topControl in this class is a panel created
     * by createConfigComposite.
     */
    public AbstractGeneratorConfigComposite getCurrentConfigComposite() {
        return (AbstractGeneratorConfigComposite)layout.topControl;
    }

    public TestDataTableConfig getTableConfig() {
        return tableConfig;
    }

    public TestDataGenerationTableViewer getTableViewer() {
        return tableViewer;
    }

}
