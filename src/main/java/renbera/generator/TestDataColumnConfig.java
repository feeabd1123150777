/*
 * Holds the test-data settings of one table column: its name, type name, validity and
 * conversion-target flags, and the generator that produces its values. The constructor picks a
 * default generator from the column's metadata in priority order. The order is: wizard-available
 * mode, unsupported type, check values, numeric, text, date, boolean or bit, and finally a null
 * generator for anything else. The generator can later be replaced through setGenerator.
 * Generators receive the array of these configs, as PersonNameGenerator does to link names within
 * a row.
 */
package renbera.generator;

import renbera.generator.types.IDateType;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.TestDataTypes;
import renbera.generator.types.impl.DateDataType;
import renbera.generator.types.impl.NoConversionDataType;
import renbera.generator.types.impl.NullDataType;
import renbera.generator.types.impl.NumberDataType;
import renbera.generator.types.impl.StaticDataType;
import renbera.generator.types.impl.TextDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.sql.TypesHelper;
import renbera.wizards.TestDataConversionWizard;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * テストデータ生成設定
 */
public class TestDataColumnConfig {

    /** Columns */
    transient Column column;

    /** Generator */
    private IGenerator generator;

    /**
     * Copied from the column at construction; unlike column, these fields are not transient, so
     * Java serialization keeps them.
     */
    private String columnName;

    private String columnTypeName;

    /** 有効なデータか */
    private boolean isValid;

    /** コンバージョンデータ出力時にコンバージョンの対象となるカラムか否か */
    private boolean isConversionTarget;

    /**
     * コンストラクタ
     * 
     * @param column
     */
    public TestDataColumnConfig(Column column) {

        this.column = column;
        // Starts invalid; only setValid changes it.
        this.isValid = false;
        this.columnName = column.getName();
        this.columnTypeName = column.getTypeName();

        // Generator
        String[] checkValues = column.getCheckValues();
        // Used only to decide whether the column type is unsupported.
        Bookmark bookmark = GeneratorUtils.getCurrentTestDataBookmark();

        // While the conversion wizard reports it is available, every column gets a
        // NoConversionGenerator, whatever its type.
        if (TestDataConversionWizard.isAvailable()) {
            this.generator = new NoConversionGenerator(new NoConversionDataType());
        } else if (TestDataTypes.isNoSupportTypeName(bookmark, column)) {
            // 未対応の型はNULLを出力する
            this.generator = new NullGenerator(new NullDataType());
        } else {
            // ----------------------------------------------------------
            // IF check values exist
            // ----------------------------------------------------------
            if (checkValues != null) {
                // Check values take precedence over the column's type; each one becomes an entry
                // in a StaticGenerator's value list.
                StaticDataType staticDataType = new StaticDataType();
                List<String> lst = new ArrayList<String>();
                for (String checkValue : checkValues) {
                    lst.add(checkValue);
                }
                staticDataType.setValueList(lst);
                this.generator = new StaticGenerator(staticDataType);
                return;
            }
            // ----------------------------------------------------------
            // Numeric
            // ----------------------------------------------------------
            else if (column.isNumeric()) {

                // 最大値
                String max = "";
                int scale = column.getNumberOfFractionalDigits();
                // The integer part allows size minus scale nines, capped at 18. Size 7 with scale
                // 2 gives 99999, and size 30 with scale 0 gives eighteen nines.
                for (int i = 0; i < Math.min(column.getSize() - scale, 18); i++) {
                    max += "9";
                }
                // When the scale equals or exceeds the size, no nines are added, so the maximum
                // falls back to 1.
                if ("".equals(max)) {
                    max = "1";
                }
                NumberDataType numberType = new NumberDataType();
                numberType.setMax(new BigDecimal(max));
                numberType.setDecimalDigit(scale);
                this.generator = new NumberGenerator(numberType);

            }
            // ----------------------------------------------------------
            // Text
            // ----------------------------------------------------------
            else if (TypesHelper.isText(column.getType())) {

                // 列名から自動生成
                this.generator = GeneratorUtils.createGeneratorByColumnName(column);

                // デフォルトは逐次入力のテキスト形式
                if (null == generator) {
                    // Used only when no generator matched the column name; the column size is cast
                    // to int as the text length.
                    this.generator = new TextGenerator(new TextDataType((int) column.getSize()));
                }

            }
            // ----------------------------------------------------------
            // DATE/TIME
            // ----------------------------------------------------------
            else if (TypesHelper.isDate(column.getType())) {

                // TIMESTAMP型(93)のみスラッシュ付与
                if (Types.TIMESTAMP == column.getType()) {
                    // Other date types use the default settings of DateDataType.
                    this.generator = new DateGenerator(
                            new DateDataType(IDateType.FORMAT_YYYYMMDD_WITH_SLASH.toPattern()));
                } else {
                    // 日付型
                    this.generator = new DateGenerator(new DateDataType());
                }
            }
            // ----------------------------------------------------------
            // 1, 0 Test data(Boolean, bit)
            // ----------------------------------------------------------
            else if (TypesHelper.BOOLEAN == column.getType() || Types.BIT == column.getType()) {

                // 1,0を設定する
                NumberDataType numberType = new NumberDataType();
                // Limits the generated values to 0 and 1.
                numberType.setMax(new BigDecimal(1));
                numberType.setMin(new BigDecimal(0));
                this.generator = new NumberGenerator(numberType);

            }
            // ----------------------------------------------------------
            // OTHERS No Support
            // ----------------------------------------------------------
            else {

                // Unsupported types are reported on standard output with the column name and type
                // name.
                System.out.println("NullGenerator. " + this.columnName + ":" + this.columnTypeName);

                // その他のタイプは生成できない
                this.generator = new NullGenerator(new NullDataType());
            }
        }
    }

    /**
     * Column
     * 
     * @return column
     */
    public Column getColumn() {
        return column;
    }

    /**
     * 有効なデータか
     * 
     * @return 有効な場合、 <code>true</code>。
     */
    public boolean isValid() {
        return isValid;
    }

    /**
     * Set the value of isValid.
     * 
     * @param isValid
     *            The value to set.
     */
    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * 生成機
     * 
     * @return 生成機。
     */
    public IGenerator getGenerator() {
        return this.generator;
    }

    /**
     * 生成機の設定
     * 
     * @param generator
     */
    public void setGenerator(IGenerator generator) {
        this.generator = generator;
    }

    /**
     * Get the type data type.
     * 
     * @return the type data type.
     */
    public ITestDataType getTestDataType() {
        // Returns null when no generator is set.
        if (this.generator == null) {
            return null;
        }
        return this.generator.getTestDataType();
    }

    @Override
    public String toString() {
        // Builds the text by reflection over the fields; ReflectionToStringBuilder skips transient
        // fields by default, so column is left out.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * columnNameを取得する。
     * 
     * @return columnName
     */
    public String getColumnName() {
        return this.columnName;
    }

    /**
     * columnTypeNameを取得する。
     * 
     * @return columnTypeName
     */
    public String getColumnTypeName() {
        return this.columnTypeName;
    }

    /**
     * コンバージョンの対象となるカラム指定
     * 
     * @param isConversionTarget
     *            コンバージョンの対象となるカラムの場合<code>true</code>
     */
    public void setConversionTarget(boolean isConversionTarget) {
        // Only stored here; it is false until a caller sets it.
        this.isConversionTarget = isConversionTarget;
    }

    /**
     * コンバージョンの対象となるカラム
     * 
     * @return コンバージョンの対象となるカラムの場合<code>true</code>
     */
    public boolean isConversionTarget() {
        return this.isConversionTarget;
    }

}
