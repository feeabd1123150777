/*
 * Marks the pass-through data type, giving its display name and redeclaring getName.
 */
package renbera.generator.types;

public interface INoConversionType extends ITestDataType {

  /** 名称 */
  public static final String NAME = "変換なし";

  /**
   * データタイプ名を返します。
   * 
   * @return データタイプ名
   */
  public String getName();
}
