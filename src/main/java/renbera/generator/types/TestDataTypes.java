/*
 * Supplies the choices of test data types for text, number, date and null columns, both as
 * interface classes and as parallel arrays of display names, and decides whether a column's
 * database type is unsupported. The text, number and date getters each start from a fixed array
 * whose last entry is the NULL type, drop that entry when the column is not nullable, and in
 * conversion mode prepend the no-conversion type and remove the parent table reference type. The
 * class getter and name getter of one category apply the same steps, so their results line up
 * index by index as long as the static arrays are kept in the same order.
 */
package renbera.generator.types;

import renbera.model.Bookmark;
import renbera.model.Column;

import org.apache.commons.lang.ArrayUtils;

/** カラムタイプのクラスです */
public class TestDataTypes {

  /** 文字列型データタイプ */
  private static Class[] TEXT_TYPES =
      new Class[] {ITextType.class, INumericType.class, IDateType.class, IListType.class, IDBType.class, IDBParentType.class,
          ICsvType.class, IPersonNameType.class, IAddressType.class, ITellType.class, IEmailType.class,
          ICreditCardNoType.class, INullDataType.class};
  /** 文字列型データタイプ名 */
  private static String[] TEXT_TYPES_NAMES = new String[] {"ランダム文字", "数値", "日付", "固定値/選択値", "DB参照", "DB親テーブル参照",
      "CSV参照", "人名", "住所", "電話番号", "メールアドレス", "クレジットカード番号", "NULL"};

  /** 数値型データタイプ */
  private static Class[] NUMBER_TYPES = new Class[] {INumericType.class, IListType.class, IDBType.class, IDBParentType.class,
      ICsvType.class, ICreditCardNoType.class, INullDataType.class};
  /** 数値型データタイプ名 */
  private static String[] NUMBER_TYPES_NAMES = new String[] {"数値", "固定値/選択値", "DB参照", "DB親テーブル参照", "CSV参照", "クレジットカード番号", "NULL"};

  /** 日時型データタイプ */
  private static Class[] DATE_TYPES = new Class[] {IDateType.class, IListType.class, IDBType.class, IDBParentType.class,
      ICsvType.class, INullDataType.class};
  /** 日時型データタイプ名 */
  private static String[] DATE_TYPES_NAMES = new String[] {"日付", "固定値/選択値", "DB参照", "DB親テーブル参照", "CSV参照", "NULL"};

  /** NULL型データタイプ */
  private static Class[] NULL_TYPES = new Class[] {INullDataType.class};
  /** NULL型データタイプ名 */
  private static String[] NULL_TYPES_NAMES = new String[] {"NULL"};

  /** 変換のみ可能な型 */
  private static Class[] ONLY_NO_CONVERSION_TYPES = new Class[] {INoConversionType.class};
  /** 変換のみ可能な型名 */
  private static String[] ONLY_NO_CONVERSION_TYPES_NAMES = new String[] {"変換なし"};

  /** Oracleでサポートされないデータタイプ名のリスト */
  private static String[] NO_SUPPORT_TYPE_NAMES_ORACLE =
      new String[] {"interval", "raw", "long raw", "nchar", "nvarchar2", "nclob", "binary_float", "binary_double", "blob",
          "timestamp(6) with time zone", "timestamp(6) with local time zone"};

  /** MySQLでサポートされないデータタイプ名のリスト */
  private static String[] NO_SUPPORT_TYPE_NAMES_MYSQL = new String[] {"time", "year", "enum", "set"};

  /** Postgresでサポートされないデータタイプ名のリスト */
  private static String[] NO_SUPPORT_TYPE_NAMES_POSTGRES = new String[] {"enum", "point", "line", "lseg", "box", "path", "path",
      "polygon", "circle", "cidr", "inet", "macaddr", "bit", "tsvector", "tsquery", "uuid", "xml", "money", "time", "timetz",
      "interval"};

  /** MS SQL Serverでサポートされないデータタイプ名のリスト */
  private static String[] NO_SUPPORT_TYPE_NAMES_MSSQLSERVER = new String[] {"smalldatetime", "cursor", "timestamp", "binary",
      "varbinary", "image", "xml", "sql_variant", "time"};

  /** その他のDBでサポートされないデータタイプ名のリスト */
  private static String[] NO_SUPPORT_TYPE_NAMES_ETC = new String[] {"enum", "point", "line", "lseg", "box", "path", "path",
      "polygon", "circle", "cidr", "inet", "macaddr", "bit", "tsvector", "tsquery", "uuid", "xml", "money", "time", "timetz",
      "interval", "blob"};

  /**
   * コンストラクタ
   */
  public TestDataTypes() {}

  /**
   * 文字列型のデータタイプを返します。
   * 
   * @param isNullable NULL可否
   * @param isConversionMode 変換モードの場合はtrue。テスト設計モードの場合はfalse
   * @return 文字列型のデータタイプ
   */
  public static Class[] getTextTypes(boolean isNullable, boolean isConversionMode) {
    Class[] types = null;
    // When nullable and not in conversion mode, the caller receives the static array itself.
    if (isNullable) {
      types = TEXT_TYPES;
    } else {
      // subarray's end index is exclusive, so length - 1 keeps every entry except the final NULL
      // type; e.g. the 13 text types become 12.
      types = (Class[]) ArrayUtils.subarray(TEXT_TYPES, 0, TEXT_TYPES.length - 1);
    }
    if (isConversionMode) {
      // addAll puts the no-conversion type first, making it the leading choice; 12 non-nullable
      // text types grow to 13 here.
      types = (Class[]) ArrayUtils.addAll(ONLY_NO_CONVERSION_TYPES, types);
      // removeElement drops the first match and returns a new array, so the 13 entries go back to
      // 12 without the parent table reference type.
      types = (Class[]) ArrayUtils.removeElement(types, IDBParentType.class);
    }
    return types;
  }

  /**
   * 文字列型のデータタイプ名を返します。
   * 
   * @param isNullable NULL可否
   * @param isConversionMode 変換モードの場合はtrue。テスト設計モードの場合はfalse
   * @return 文字列型のデータタイプ名
   */
  public static String[] getTextTypesNames(boolean isNullable, boolean isConversionMode) {
    String[] names = null;
    if (isNullable) {
      names = TEXT_TYPES_NAMES;
    } else {
      // Trimmed the same way as the classes, so index i here still names index i of getTextTypes
      // for the same flags.
      names = (String[]) ArrayUtils.subarray(TEXT_TYPES_NAMES, 0, TEXT_TYPES_NAMES.length - 1);
    }
    if (isConversionMode) {
      names = (String[]) ArrayUtils.addAll(ONLY_NO_CONVERSION_TYPES_NAMES, names);
      // Removal matches by the interface's NAME constant, which has to stay equal to the string in
      // the array; with no match, the names come back unchanged.
      names = (String[]) ArrayUtils.removeElement(names, IDBParentType.NAME);
    }
    return names;
  }

  /**
   * 数値型のデータタイプを設定します。
   * 
   * @param isNullable NULL可否
   * @param isConversionMode 変換モードの場合はtrue。テスト設計モードの場合はfalse
   * @return 数値型のデータタイプ
   */
  public static Class[] getNumberTypes(boolean isNullable, boolean isConversionMode) {
    Class[] types = null;
    if (isNullable) {
      types = NUMBER_TYPES;
    } else {
      // The 7 number types become 6 without the NULL entry.
      types = (Class[]) ArrayUtils.subarray(NUMBER_TYPES, 0, NUMBER_TYPES.length - 1);
    }
    if (isConversionMode) {
      types = (Class[]) ArrayUtils.addAll(ONLY_NO_CONVERSION_TYPES, types);
      // E.g. nullable in conversion mode: 7 types, plus the no-conversion type, minus the parent
      // table type, gives 7.
      types = (Class[]) ArrayUtils.removeElement(types, IDBParentType.class);
    }
    return types;
  }

  /**
   * 数値型のデータタイプ名を設定します。
   * 
   * @param isNullable NULL可否
   * @param isConversionMode 変換モードの場合はtrue。テスト設計モードの場合はfalse
   * @return 数値型のデータタイプ名
   */
  public static String[] getNumberTypesNames(boolean isNullable, boolean isConversionMode) {
    String[] names = null;
    if (isNullable) {
      names = NUMBER_TYPES_NAMES;
    } else {
      // Trimmed exactly like getNumberTypes to keep names and classes paired.
      names = (String[]) ArrayUtils.subarray(NUMBER_TYPES_NAMES, 0, NUMBER_TYPES_NAMES.length - 1);
    }
    if (isConversionMode) {
      names = (String[]) ArrayUtils.addAll(ONLY_NO_CONVERSION_TYPES_NAMES, names);
      names = (String[]) ArrayUtils.removeElement(names, IDBParentType.NAME);
    }
    return names;
  }

  /**
   * 日時型のデータタイプを設定します。
   * 
   * @param isNullable NULL可否
   * @param isConversionMode 変換モードの場合はtrue。テスト設計モードの場合はfalse
   * @return 日時型のデータタイプ
   */
  public static Class[] getDateTypes(boolean isNullable, boolean isConversionMode) {
    Class[] types = null;
    if (isNullable) {
      types = DATE_TYPES;
    } else {
      // The 6 date types become 5 without the NULL entry.
      types = (Class[]) ArrayUtils.subarray(DATE_TYPES, 0, DATE_TYPES.length - 1);
    }
    if (isConversionMode) {
      types = (Class[]) ArrayUtils.addAll(ONLY_NO_CONVERSION_TYPES, types);
      // E.g. non-nullable in conversion mode: 5 types, plus one, minus the parent table type,
      // stays at 5.
      types = (Class[]) ArrayUtils.removeElement(types, IDBParentType.class);
    }
    return types;
  }

  /**
   * 日時型のデータタイプ名を設定します。
   * 
   * @param isNullable NULL可否
   * @param isConversionMode 変換モードの場合はtrue。テスト設計モードの場合はfalse
   * @return 日時型のデータタイプ名
   */
  public static String[] getDateTypesNames(boolean isNullable, boolean isConversionMode) {
    String[] names = null;
    if (isNullable) {
      names = DATE_TYPES_NAMES;
    } else {
      // Trimmed exactly like getDateTypes to keep names and classes paired.
      names = (String[]) ArrayUtils.subarray(DATE_TYPES_NAMES, 0, DATE_TYPES_NAMES.length - 1);
    }
    if (isConversionMode) {
      names = (String[]) ArrayUtils.addAll(ONLY_NO_CONVERSION_TYPES_NAMES, names);
      names = (String[]) ArrayUtils.removeElement(names, IDBParentType.NAME);
    }
    return names;
  }

  /**
   * NULL型のデータタイプを設定します。
   * 
   * @param isConversionMode 変換モードの場合はtrue。テスト設計モードの場合はfalse
   * @return NULL型のデータタイプ
   */
  public static Class[] getNullTypes(boolean isConversionMode) {
    // Conversion mode offers only the no-conversion type and no NULL choice; otherwise NULL is the
    // only choice, and either way the static array itself is returned.
    if (isConversionMode) {
      return ONLY_NO_CONVERSION_TYPES;
    }
    return NULL_TYPES;
  }

  /**
   * NULL型のデータタイプ名を設定します。
   * 
   * @param isConversionMode 変換モードの場合はtrue。テスト設計モードの場合はfalse
   * @return NULL型のデータタイプ名
   */
  public static String[] getNullTypesNames(boolean isConversionMode) {
    // Mirrors getNullTypes so the name array matches the class array for the same flag.
    if (isConversionMode) {
      return ONLY_NO_CONVERSION_TYPES_NAMES;
    }
    return NULL_TYPES_NAMES;
  }

  /**
   * サポートされていないデータタイプか否かを返します。
   * 
   * @param bookmark ブックマーク
   * @param column カラム
   * @return サポートされていないデータタイプの場合はtrue
   */
  public static boolean isNoSupportTypeName(Bookmark bookmark, Column column) {
    // A missing bookmark or column counts as unsupported, so the caller gets true rather than an
    // exception.
    if (column == null || bookmark == null) {
      return true;
    }
    String dbName = "";
    // Any exception while reading the database name is printed and swallowed, leaving dbName at
    // its initial value, which equals none of the names below and so falls to the catch-all list.
    try {
      dbName = bookmark.getDatabase().getDatabaseName().toUpperCase();
    } catch (Exception e) {
      e.printStackTrace();
    }
    String[] noSupportTypeNames = null;
    // The name was upper-cased, so e.g. "MySQL" selects the MySQL list; SQL Server is accepted
    // under two spellings.
    if ("ORACLE".equals(dbName)) {
      noSupportTypeNames = NO_SUPPORT_TYPE_NAMES_ORACLE;
    } else if ("MYSQL".equals(dbName)) {
      noSupportTypeNames = NO_SUPPORT_TYPE_NAMES_MYSQL;
    } else if ("POSTGRES".equals(dbName)) {
      noSupportTypeNames = NO_SUPPORT_TYPE_NAMES_POSTGRES;
    } else if ("MS_SQL_SERVER".equals(dbName) || "MICROSOFT SQL SERVER".equals(dbName)) {
      noSupportTypeNames = NO_SUPPORT_TYPE_NAMES_MSSQLSERVER;
    } else {
      // Any other database, including one whose name could not be read, uses this list.
      noSupportTypeNames = NO_SUPPORT_TYPE_NAMES_ETC;
    }
    // The column type name is lower-cased and must equal a listed entry exactly; e.g. "TIME" on
    // MySQL becomes "time" and returns true, while "VARCHAR2" on Oracle becomes "varchar2", is not
    // listed, and returns false.
    if (ArrayUtils.contains(noSupportTypeNames, column.getTypeName().toLowerCase())) {
      return true;
    }
    return false;
  }
}
