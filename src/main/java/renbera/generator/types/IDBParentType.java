package renbera.generator.types;

/**
 * Settings for taking values from a column of a parent table filtered by a where clause, with a
 * repeat count per record. TestDataTypes drops this type in conversion mode.
 */
public interface IDBParentType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "DB親テーブル参照";

  /**
   * デフォルト1件あたりの繰り返し回数
   * 
   * @param countEachRecord デフォルト1件あたりの繰り返し回数
   */
  public void setCountEachRecord(int countEachRecord);

  /**
   * デフォルト1件あたりの繰り返し回数
   * 
   * @return デフォルト1件あたりの繰り返し回数
   */
  public int getCountEachRecord();

  /**
   * 参照テーブル名をセットします。
   * 
   * @param tableName 参照テーブル名
   */
  public void setTableName(String tableName);

  /**
   * 参照テーブル名を取得します。
   * 
   * @return 参照テーブル名
   */
  public String getTableName();

  /**
   * スキーマをセットします。
   * 
   * @param schema スキーマ
   */
  public void setSchema(String schema);

  /**
   * スキーマを取得します。
   * 
   * @return スキーマ
   */
  public String getSchema();

  /**
   * テーブルカラム名を設定します。
   * 
   * @param columnName テーブルカラム名
   */
  public void setColumnName(String columnName);

  /**
   * テーブルカラム名を取得します。
   * 
   * @return テーブルカラム名
   */
  public String getColumnName();

  /**
   * where句を取得します。
   * 
   * @return where句
   */
  public String getWhere();

  /**
   * where句を設定します。
   * 
   * @param where where句
   */
  public void setWhere(String where);
}
