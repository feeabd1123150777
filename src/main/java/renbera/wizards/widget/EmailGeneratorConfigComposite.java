/*
 * Builds and drives the e-mail domain settings panel: a multi-line list with one domain per line
 * plus a null percentage. setConfigToForm joins the EmailDataType's domain list into the text
 * area, validate checks each line against the column's type and size, and saveConfig splits the
 * text back into the same list object. Lines are joined and split with the platform line.separator
 * property.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.EmailDataType;
import renbera.model.Column;
import renbera.ui.OnlyDigitsTextListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * ドメインリストデータタイプ設定テストデータ生成設定画面表示Wizardページパーツ.
 */
public class EmailGeneratorConfigComposite extends AbstractGeneratorConfigComposite {


    /** ドメインリスト. */
    private Text domainListText;

    /** NULL率. */
    private Text nullText;



    /**
     * Returning true keeps the same-data-use count in this panel; saveConfig and setConfigToForm
     * read and fill sameDataUseCountText.
     */
    @Override
    public boolean isSameDataUseCountEnable() {
        return true;
    }

    @Override
    public boolean isPartialConvertConfigEnable() {
        return false;
    }

    public EmailGeneratorConfigComposite(Composite parent, int style, TestDataColumnConfig columnConfig) {
        super(parent, style, columnConfig);
    }

    /**
     * Both parameters go unused; the null field is initialized from columnConfig and enabled only
     * for nullable columns.
     */
    @Override
    public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {
        Group group = new Group(this, SWT.NONE);
        group.setText("\u30c9\u30e1\u30a4\u30f3\u30ea\u30b9\u30c8(1\u884c\u306b\u3064\u304d1\u30c9\u30e1\u30a4\u30f3)"); //$NON-NLS-1$
        GridData grid = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(grid);
        group.setLayout(new GridLayout(1, false));

        domainListText = new Text(group, SWT.BORDER | SWT.V_SCROLL
                | SWT.MULTI);
        grid = new GridData(GridData.FILL_HORIZONTAL);
        grid.horizontalSpan = 2;
        grid.horizontalIndent = 5;
        grid.heightHint = 180;
        domainListText.setLayoutData(grid);
        // Asks for keyboard focus on the domain list as soon as it is built.
        domainListText.forceFocus();

        Group nullGroup = new Group(this, SWT.NONE);
        nullGroup.setText("NULL\u7387"); //$NON-NLS-1$
        grid = new GridData(GridData.FILL_HORIZONTAL);
        nullGroup.setLayoutData(grid);
        nullGroup.setLayout(new GridLayout(2, false));

        nullText = new Text(nullGroup, SWT.BORDER | SWT.RIGHT);
        grid = new GridData();
        grid.widthHint = 30;
        grid.horizontalIndent = 5;
        nullText.setLayoutData(grid);
        nullText.setTextLimit(3);
        ITestDataType testDataType = columnConfig.getTestDataType();
        nullText.setText(String.valueOf(testDataType.getNullProbability()));
        nullText.addKeyListener(new OnlyDigitsTextListener());
        nullText.setEnabled(columnConfig.getColumn().isNullable());

        Label label = new Label(nullGroup, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText("%"); //$NON-NLS-1$

        createOtherTableSyncUpdateButton();

        setListeners();
    }

    @Override
    public void saveConfig() {
        // Casts without a check, so the column's test data type must be an EmailDataType.
        EmailDataType dataType = (EmailDataType) columnConfig.getTestDataType();
        String sameDataLoopCount = sameDataUseCountText.getText();
        dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));

        List<String> valueList = dataType.getDomainList();
        String valuesText = domainListText.getText();
        // A blank list returns early, so the stored domain list and the null probability both keep
        // their previous values.
        if (StringUtils.isBlank(valuesText)) {
            return;
        }
        // Clears and refills the list returned by getDomainList in place, one entry per line,
        // rather than handing a new list to the data type.
        String[] values = valuesText.split(System.getProperty("line.separator"));
        valueList.clear();
        for (int i = 0; i < values.length; i++) {
            valueList.add(values[i]);
        }
        dataType.setNullProbability(Integer.parseInt(nullText.getText()));
    }

    @Override
    public void setConfigToForm() {
        EmailDataType dataType = (EmailDataType) columnConfig.getTestDataType();
        sameDataUseCountText.setText(String.valueOf(dataType.getSameDataUseCount()));
        List<String> valueList = dataType.getDomainList();
        StringBuffer values = new StringBuffer();
        for (int i = 0; i < valueList.size(); i++) {
            // The separator follows every entry, including the last; String.split drops trailing
            // empty strings, so a.com and b.com become a.com, separator, b.com, separator and
            // split back to the same two entries.
            values.append(valueList.get(i)).append(System.getProperty("line.separator"));
        }
        domainListText.setText(values.toString());
        nullText.setText(String.valueOf(dataType.getNullProbability()));
    }

    @Override
    public String validate() {
        String valuesText = domainListText.getText();
        if (StringUtils.isBlank(valuesText)) {
            return "\u30c9\u30e1\u30a4\u30f3\u30ea\u30b9\u30c8\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002"; //$NON-NLS-1$
        }
        String[] values = valuesText.split(System.getProperty("line.separator"));
        Column col = columnConfig.getColumn();
        // Lines are checked in order and the first failing line returns its message.
        for (int i = 0; i < values.length; i++) {
            String val = values[i];
            if (col.isNumeric() && !NumberUtils.isNumber(val)) {
                return "\u30c9\u30e1\u30a4\u30f3\u30ea\u30b9\u30c8\u306b\u6570\u5024\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002"; //$NON-NLS-1$
            }
            long size = col.getSize();
            int len = getByteLength(val);
            // A size of 0 or less skips the length check. Example: size 10 and example.com, 11
            // bytes, gives 0 < 10 < 11 and fails.
            if (0 < size && size < len) {
                return "\u30ab\u30e9\u30e0\u306e\u30b5\u30a4\u30ba\u3092\u8d85\u3048\u3066\u3044\u308b\u5024\u304c\u3042\u308a\u307e\u3059\u3002"; //$NON-NLS-1$
            }
        }
        if (StringUtils.isBlank(nullText.getText())) {
            return "NULL\u7387\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002"; //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Counts bytes in Windows-31J, where ASCII characters take one byte and double-byte characters
     * two; if the charset is unsupported it returns 0, which lets the size check pass.
     */
    private int getByteLength(String val) {
        try {
            int len = val.getBytes("Windows-31J").length; //$NON-NLS-1$
            return len;
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }

    /**
     * Registers nothing; it is still called as the last step of createConfigDetailPart.
     */
    private void setListeners() {

    }

}
