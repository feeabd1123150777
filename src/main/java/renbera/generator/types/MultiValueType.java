package renbera.generator.types;

import renbera.generator.TestDataColumnConfig;

import java.util.List;

/**
 * Groups several column settings into one field; delete takes a position in the list of column
 * settings.
 */
public interface MultiValueType extends ITestDataType {

  /** 名称 */
  public static final String NAME = "マルチフィールド";

  /**
   * カラム設定を追加します。
   * 
   * @param ColumnConfig カラム設定
   * 
   */
  public void add(TestDataColumnConfig ColumnConfig);

  /**
   * カラム設定を削除します。
   * 
   * @param index インデックス
   * 
   */
  public void delete(int index);

  /**
   * カラム設定リストを取得します。
   * 
   * @return カラム設定リスト
   * 
   */
  public List<TestDataColumnConfig> getColumnConfigs();

}
