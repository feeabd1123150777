package renbera.generator.types;

/**
 * Settings for drawing values from one or more columns of an existing table. They cover schema,
 * table, column names, a where clause and a bookmark name, and whether rows are taken in order or
 * at random.
 */
public interface IDBType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "DB参照";


  public void setBookmarkName(String bookmarkName);

  public String getBookmarkName();

  /**
   * スキーマをセットします。
   * @param schema スキーマ名
   */
  public void setSchema(String schema);

  /**
   * スキーマを取得します。
   * 
   * @return スキーマ
   */
  public String getSchema();

  /**
   * テーブル名を設定します。
   * 
   * @param tableName テーブル名
   */
  public void setTableName(String tableName);

  /**
   * テーブル名を取得します。
   * 
   * @return テーブル名
   */
  public String getTableName();

  /**
   * テーブルカラム名を設定します。
   * 
   * @param columnNames テーブルカラム名
   */
  public void setColumnNames(String[] columnNames);

  /**
   * テーブルカラム名を取得します。
   * 
   * @return テーブルカラム名
   */
  public String[] getColumnNames();

  /**
   * where句を設定します。
   * 
   * @param where where句
   */
  public void setWhere(String where);

  /**
   * where句を取得します。
   * 
   * @return where句
   */
  public String getWhere();

  /**
   * 順番に使用するか
   * @param sequential true は順番に、falseはランダムに
   */
  public void setSequential(boolean sequential);
  /**
   * 順番に使用するか
   * @return 順番に使用するか
   */
  public boolean isSequential();
}
