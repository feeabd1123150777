/*
 * Factory helpers that create a generator with default settings, either for an explicitly chosen
 * data-type interface or by guessing from a column's name. Sizes and scales from the column
 * metadata shape the numeric and text defaults. A further helper finds the bookmark of whichever
 * test-data wizard is currently open. Both factories can return null: createNewGenerator for an
 * unknown interface, createGeneratorByColumnName when no naming rule matches.
 */
package renbera.generator;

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
import renbera.generator.types.ITextType;
import renbera.generator.types.impl.AddressType;
import renbera.generator.types.impl.CreditCardNoDataType;
import renbera.generator.types.impl.CsvListDataType;
import renbera.generator.types.impl.DBListDataType;
import renbera.generator.types.impl.DBParentDataType;
import renbera.generator.types.impl.DateDataType;
import renbera.generator.types.impl.EmailDataType;
import renbera.generator.types.impl.NoConversionDataType;
import renbera.generator.types.impl.NullDataType;
import renbera.generator.types.impl.NumberDataType;
import renbera.generator.types.impl.PersonNameDataType;
import renbera.generator.types.impl.StaticDataType;
import renbera.generator.types.impl.TelDataType;
import renbera.generator.types.impl.TextDataType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.wizards.TestDataConversionWizard;
import renbera.wizards.TestDataGenerationWizard;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

public class GeneratorUtils {

  /**
   * Creates a generator for the given data type interface.
   * 
   * @see IGenerator
   */
  @SuppressWarnings("unchecked")
  public static IGenerator createNewGenerator(Class selectedDataTypeInterface, Column column) {
    // Stays null, and an error is logged, when the interface matches none of the branches.
    IGenerator newGenerator = null;

    if (selectedDataTypeInterface == INumericType.class) {
      NumberDataType type = new NumberDataType();
      // MAX セット
      String max = "";
      // Sets max to as many 9s as the column size, capped at 8; a size of 5 gives 99999. A size of
      // zero or less leaves max empty, and BigDecimal rejects an empty string.
      long size = column.getSize();
      for (int i = 0; i < Math.min(size, 8); i++) {
        max += "9";
      }
      type.setMax(new BigDecimal(max));
      newGenerator = new NumberGenerator(type);
    } else if (selectedDataTypeInterface == ITextType.class) {
      int size = (int) column.getSize();
      // A non-positive size falls back to 4000 characters.
      if (size < 1) {
        size = 4000;
      }
      newGenerator = new TextGenerator(new TextDataType(size));
    } else if (selectedDataTypeInterface == IDateType.class) {
      newGenerator = new DateGenerator(new DateDataType());
    } else if (selectedDataTypeInterface == IListType.class) {
      newGenerator = new StaticGenerator(new StaticDataType());
    } else if (selectedDataTypeInterface == IDBType.class) {
      newGenerator = new DBGenerator(new DBListDataType());
    } else if (selectedDataTypeInterface == IDBParentType.class) {
      newGenerator = new DBParentGenerator(new DBParentDataType());
    } else if (selectedDataTypeInterface == ICsvType.class) {
      newGenerator = new CsvGenerator(new CsvListDataType());
    } else if (selectedDataTypeInterface == IPersonNameType.class) {
      newGenerator = new PersonNameGenerator(new PersonNameDataType());
    } else if (selectedDataTypeInterface == IAddressType.class) {
      newGenerator = new AddressGenerator(new AddressType());
    } else if (selectedDataTypeInterface == ITellType.class) {
      newGenerator = new TelGenerator(new TelDataType());
    } else if (selectedDataTypeInterface == IEmailType.class) {
      newGenerator = new EmailGenerator(new EmailDataType());
    } else if (selectedDataTypeInterface == ICreditCardNoType.class) {
      newGenerator = new CreditCardNoGenerator(new CreditCardNoDataType());
    } else if (selectedDataTypeInterface == INullDataType.class) {
      newGenerator = new NullGenerator(new NullDataType());
    } else if (selectedDataTypeInterface == INoConversionType.class) {
      newGenerator = new NoConversionGenerator(new NoConversionDataType());
    } else {
      QuantumLog.getInstance().error(new StringBuilder("no valid generator...").append(selectedDataTypeInterface).append(" : ").append(column.getName()).toString());
    }
    return newGenerator;
  }

  public static Bookmark getCurrentTestDataBookmark() {
    // The generation wizard is checked first, so it wins when both are available; null means
    // neither is open.
    if (TestDataGenerationWizard.isAvailable()) {
      return TestDataGenerationWizard.getCurrent().getTable().getBookmark();
    } else if (TestDataConversionWizard.isAvailable()) {
      return TestDataConversionWizard.getCurrent().getTable().getBookmark();
    }
    return null;
  }

  public static IGenerator createGeneratorByColumnName(Column column) {
    // Strips up to two trailing digits: "tel01" becomes "tel0", then "tel". An empty name, or a
    // name made only of digits, makes substring throw.
    String colName = column.getName().toLowerCase();
    // 末尾の1桁、2桁が数値の場合、削除
    String last = colName.substring(colName.length() - 1, colName.length());
    if (NumberUtils.isDigits(last)) {
      colName = colName.substring(0, colName.length() - 1);
    }
    last = colName.substring(colName.length() - 1, colName.length());
    if (NumberUtils.isDigits(last)) {
      colName = colName.substring(0, colName.length() - 1);
    }

    // Checks run in this order, so "telno" and "mail_id" end up as numbers, not as phone or e-mail
    // values.
    if (//
        colName.endsWith("id") //
            || colName.endsWith("cd") //
            || colName.endsWith("code") //
            || colName.endsWith("no") //
            || colName.endsWith("number") //
    ) {
      // id
      String max = "";
      // The integer digits are size minus scale, capped at 18 so max fits in a long. Size 10 with
      // scale 2 gives 8 nines; when size does not exceed scale, max falls back to "1".
      int scale = column.getNumberOfFractionalDigits(); // 精度
      // 桁数
      for (int i = 0; i < Math.min(column.getSize() - scale, 18); i++) {
        max += "9";
      }
      if ("".equals(max)) {
        max = "1";
      }
      NumberDataType type = new NumberDataType();
      type.setMax(new BigDecimal(max));
      type.setDecimalDigit(scale);
      return new NumberGenerator(type);

    } else if (colName.endsWith("flg") // flag
        || colName.endsWith("flag") //
        || colName.endsWith("kbn") //
        || colName.endsWith("kubun") //
    ) {
      // Flag-like columns draw only from the two values 0 and 1.
      StaticDataType staticDataType = new StaticDataType();
      List<String> valueList = new ArrayList<String>();
      valueList.add("0");
      valueList.add("1");
      staticDataType.setValueList(valueList);
      return new StaticGenerator(staticDataType);

    } else if (colName.endsWith("date") // date
        || colName.endsWith("birthday") //
        || colName.endsWith("birth_day") //
        || colName.indexOf("birth") != -1//

    ) {
      // Also reached by any name containing "birth" anywhere, such as "birthplace".
      return new DateGenerator(new DateDataType());
    } else if (colName.endsWith("mail") // mail
        || colName.endsWith("mailaddress") //
        || colName.endsWith("mail_address") //
    ) {
      return new EmailGenerator(new EmailDataType());
    } else if (colName.endsWith("tel") // tel, telephone, cellular
        || colName.endsWith("telephone") //
        || colName.endsWith("cellular") //
        || colName.endsWith("cellphone") //
    ) {
      return new TelGenerator(new TelDataType());
    }
    // No naming rule matched; the caller receives null.
    return null;
  }
}
