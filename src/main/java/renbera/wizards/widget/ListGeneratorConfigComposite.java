/*
 * Edits a list data type, where the user enters one value per line, chooses random or sequential
 * order, can set an index flag and sets a null percentage. setConfigToForm copies the column's
 * StaticDataType into the widgets. validate checks each line against the column's numeric type and
 * size. saveConfig writes the widgets back into the same StaticDataType, changing its value list
 * in place. The partial-conversion part is included only when the conversion wizard is available,
 * and the same-data count field sameDataUseCountText is inherited.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.StaticDataType;
import renbera.model.Column;
import renbera.ui.OnlyDigitsTextListener;
import renbera.wizards.TestDataConversionWizard;

import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * リストデータタイプの画面。
 */
public class ListGeneratorConfigComposite extends AbstractGeneratorConfigComposite {

    /**
     * データリスト入力エリア
     */
    private Text dataListText;

    /**
     * 「ランダム」のラジオボタン
     */
    private Button methodRadioRandom;
    
    /**
     * 「シーケンシャル」のラジオボタン
     */
    private Button methodRadioSeq;
    
    /**
     * 「連番をつける」のチェックボックス
     */
    private Button addIndexRadio;

    /**
     * null出現割合
     */
    private Text nullText;
    
    
    /**
     * @param parent
     * @param style
     * @param columnConfig
     */
    public ListGeneratorConfigComposite(Composite parent, int style, TestDataColumnConfig columnConfig) {
        super(parent, style, columnConfig);
    }

    /* (非 Javadoc)
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#createConfigDetailPart(org.eclipse.swt.widgets.Combo, renbera.generator.TestDataColumnConfig)
     */
    @Override
    public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {
        
        // グループ
        Group group = new Group(this, SWT.NONE);
        group.setText("データリスト(1行につき1データ)");
        GridData grid = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(grid);
        group.setLayout(new GridLayout(1, false));
        
        // データ入力エリア
        dataListText = new Text(group, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        grid = new GridData(GridData.FILL_HORIZONTAL);
        grid.horizontalSpan = 2;
        grid.horizontalIndent = 5;
        grid.heightHint = 90;
        dataListText.setLayoutData(grid);
        // Puts the keyboard focus in the value list when the panel is built.
        dataListText.forceFocus();

        // 選択グループ
        Group methodGroup = new Group(this, SWT.NONE);
        methodGroup.setText("生成方法");
        grid = new GridData(GridData.FILL_HORIZONTAL);
        methodGroup.setLayoutData(grid);
        // Four columns put the two radio buttons, the spacer label and the check box on a single
        // row.
        GridLayout gridLayout = new GridLayout(4, false);
        methodGroup.setLayout(gridLayout);
        
        // ランダム選択ラジオボタン
        methodRadioRandom = new Button(methodGroup, SWT.RADIO);
        methodRadioRandom.setText("ランダム");
        grid = new GridData();
        grid.horizontalIndent = 5;
        methodRadioRandom.setLayoutData(grid);

        // シーケンシャル選択ラジオボタン
        methodRadioSeq = new Button(methodGroup, SWT.RADIO);
        methodRadioSeq.setText("シーケンシャル");

        // 全角スペース
        Label spacer = new Label(methodGroup, SWT.NONE);
        spacer.setText("　　");
        
        // 「連番を付ける」チェックボタン
        addIndexRadio = new Button(methodGroup, SWT.CHECK);
        addIndexRadio.setText("連番をつける");
        
        // 入力値のNULL割合
        Group nullGroup = new Group(this, SWT.NONE);
        nullGroup.setText("NULL率");
        grid = new GridData(GridData.FILL_HORIZONTAL);
        nullGroup.setLayoutData(grid);
        nullGroup.setLayout(new GridLayout(2, false));
        nullText = new Text(nullGroup, SWT.RIGHT | SWT.BORDER);
        grid = new GridData();
        grid.widthHint = 30;
        grid.horizontalIndent = 5;
        nullText.setLayoutData(grid);
        // At most three characters are allowed, so together with the digits-only listener the
        // largest value is "999"; validate checks only for blank.
        nullText.setTextLimit(3);

        ITestDataType testDataType = columnConfig.getTestDataType();
        nullText.setText(String.valueOf(testDataType.getNullProbability()));
        nullText.addKeyListener(new OnlyDigitsTextListener());
        // The field is disabled for non-nullable columns, but saveConfig still parses and stores
        // its text.
        nullText.setEnabled(columnConfig.getColumn().isNullable());
        
        Label label = new Label(nullGroup, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText("%");
        
        // 部分データ変換COMPOSITE
        if(isPartialConvertConfigEnable()) {
            super.createPartialConvertUI();
        }
        
        // 他テーブル同期更新ボタン
        createOtherTableSyncUpdateButton();
        
        // リスナー設定
        setListeners();
    }

    /**
     * (非 Javadoc)
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#saveConfig()
     */
    @Override
    public void saveConfig() { 
        // The cast assumes the column's type is a StaticDataType; any other type throws
        // ClassCastException.
        StaticDataType dataType = (StaticDataType)columnConfig.getTestDataType();

        // 同一値繰返し回数の保存
        String sameDataLoopCount = sameDataUseCountText.getText();
        // Integer.valueOf throws NumberFormatException on blank or non-numeric text, and validate
        // does not check this field.
        dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));

        // The list is held by reference, so the clear and add calls below change the data type
        // directly.
        List<String> valueList = dataType.getValueList();/*リストへの参照をもってるので*/

        
        String valuesText = dataListText.getText();
        // With blank input, only the same-data count has been saved. The order, index flag, null
        // rate and partial-conversion settings are left unchanged.
        if (StringUtils.isBlank(valuesText)) {
            return;
        }
        //改行コードで分割し、リストにしている。
        String[] values = valuesText.split(System.getProperty("line.separator"));
        valueList.clear();
        for (int i = 0; i < values.length; i++) {
            valueList.add(values[i]);
        }

        // ジェネレーション・メソッドの保存
        dataType.setSequential(methodRadioSeq.getSelection());
        
        // 連番付与フラグの保存
        dataType.setAddIndex(addIndexRadio.getSelection());

        // null率の保存
        dataType.setNullProbability(Integer.parseInt(nullText.getText()));
        
        //部分データ変換
        if(isPartialConvertConfigEnable()) {
            super.savePartialConv(dataType);
        }
    }

    /**
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#setConfigToForm()
     */
    @Override
    public void setConfigToForm() {
        // 同一値繰返し回数セット
        StaticDataType dataType = (StaticDataType)columnConfig.getTestDataType();
        sameDataUseCountText.setText(String.valueOf(dataType.getSameDataUseCount()));
        
        // データリスト整形・表示
        List<String> valueList = dataType.getValueList();
        // Each value is followed by a separator, and the trailing empty string is dropped when
        // saveConfig splits, so the values round-trip unchanged.
        StringBuffer values = new StringBuffer();
        for (int i = 0; i < valueList.size(); i++) {
            values.append(valueList.get(i)).append(System.getProperty("line.separator"));
        }
        dataListText.setText(values.toString());

        // ジェネレーション・メソッドの表示
        if (dataType.isSequential()) {
            methodRadioSeq.setSelection(true);
        } else {
            methodRadioRandom.setSelection(true);
        }
        
        // 連番付与フラグのセット
        addIndexRadio.setSelection(dataType.isAddIndex());
        
        // null率のセット
        nullText.setText(String.valueOf(dataType.getNullProbability()));
        
        //データ変換COMPOSITE
        if(isPartialConvertConfigEnable()) {
            super.setPartialConvConfigToForm();
        }
    }

    /**
     * バリデーション。
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#validate()
     */
    @Override
    public String validate() {
        // Returns the first error message found, or null when the input is valid.
        String valuesText = dataListText.getText();
        if (StringUtils.isBlank(valuesText)) {
            return "値リストを入力してください。";
        }

        //get each values about list
        String[] values = valuesText.split(System.getProperty("line.separator"));

        Column col = columnConfig.getColumn();
        for (int i = 0; i < values.length; i++) {
            String val = values[i];
            // number type
            if (col.isNumeric() && ! NumberUtils.isNumber(val)) {
                return "値リストに数値を入力してください。";
            }
            
            //カラムのサイズが小さすぎないかどうか
            long size = col.getSize();
            long valLength = 0;
            // National character types are measured in characters and the others in Windows-31J
            // bytes. For example, "あいう" is 3 characters but 6 bytes, so it passes NVARCHAR(5) and
            // fails VARCHAR(5).
            if ((col.getType() == Types.NCHAR) || (col.getType() == Types.NVARCHAR) || (col.getType() == Types.NCLOB)) {
                //各国語文字型は文字数で判定する。
                valLength = val == null ? 0 :val.length();
            } else {
                valLength = getByteLength(val);
            }
            if (0 < size && size < valLength) {
                return "カラムのサイズを超えている値があります。";
            }
        }
        
        //NULL率の妥当性チェック
        if(StringUtils.isBlank(nullText.getText())){
            return "NULL率を入力してください。";
        }
        
        //データ変換
        if(isPartialConvertConfigEnable()) {
            // The partial-conversion result becomes the final result, so null means every check
            // passed.
            return super.validatePartialConv();
        }
        
        return null;
    }
    
    /**
     * Returns the byte count in Windows-31J. If that encoding is unsupported it returns 0, and the
     * size check then passes.
     */
    private int getByteLength(String val) {
        try {
            int len = val.getBytes("Windows-31J").length;
            return len;
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }
    
    /**
     * 各種リスナーの設定
     */
    private void setListeners() {
    }
    
    /**
     * 同一値繰返し回数項目を使えるかどうか
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#isSameDataUseCountEnable()
     */
    @Override
    public boolean isSameDataUseCountEnable() {
        // Always true, and saveConfig and setConfigToForm read and write sameDataUseCountText
        // unconditionally.
        return true;
    }
    
    /* (非 Javadoc)
     * @see renbera.wizards.widget.AbstractGeneratorConfigComposite#isPartialConvertConfigEnable()
     */
    @Override
    public boolean isPartialConvertConfigEnable() {
        //データ変換ウィザードが使える場合のみ有効
        if (TestDataConversionWizard.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }
}
