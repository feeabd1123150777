/*
 * Panel for the NULL data type, which createConfigComposite also uses for unknown types. It shows
 * a notice only when the current bookmark treats the column's type as unsupported, and then adds
 * the other-table sync button. It holds no settings, so the save and load methods do nothing, both
 * options are off and validate returns null.
 */
package renbera.wizards.widget;

import renbera.generator.GeneratorUtils;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.TestDataTypes;
import renbera.model.Bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * NULLデータタイプの画面
 */
public class NullGeneratorConfigComposite extends AbstractGeneratorConfigComposite {
    
    /**
     * @param parent
     * @param style
     * @param columnConfig
     */
    public NullGeneratorConfigComposite(Composite parent, int style, TestDataColumnConfig columnConfig) {
        super(parent, style, columnConfig);
    }

    /**
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#createConfigDetailPart(org.eclipse.swt.widgets.Combo, renbera.generator.TestDataColumnConfig)
     */
    @Override
    public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {
        Bookmark bookmark = GeneratorUtils.getCurrentTestDataBookmark();
        // For a supported type no label is added, and only the sync button follows.
        if (TestDataTypes.isNoSupportTypeName(bookmark, testDataColumnConfig.getColumn())) {//非対応の型の場合
            Label lb = new Label(this, SWT.NONE);
            lb.setText("このカラム型はサポートされていません。NULLがセットされます。");
        }
        // The sync button is added in both cases, which the no-conversion panel does not do.
        createOtherTableSyncUpdateButton();
    }

    /**
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#isPartialConvertConfigEnable()
     */
    @Override
    public boolean isPartialConvertConfigEnable() {
        // Returns false whether or not the conversion wizard is available.
        return false;
    }

    /**
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#isSameDataUseCountEnable()
     */
    @Override
    public boolean isSameDataUseCountEnable() {
        return false;
    }

    /**
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#saveConfig()
     */
    @Override
    public void saveConfig() {
    }

    /**
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#setConfigToForm()
     */
    @Override
    public void setConfigToForm() {
    }

    /**
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#validate()
     */
    @Override
    public String validate() {
        // Null means valid, since there is no input to check.
        return null;
    }
}
