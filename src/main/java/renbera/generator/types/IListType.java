/*
 * Marks the fixed or selected value data type and supplies its display name.
 */
package renbera.generator.types;

public interface IListType extends ITestDataType {

  /** 名称 */
  public static final String NAME = "固定値/選択値";

}
