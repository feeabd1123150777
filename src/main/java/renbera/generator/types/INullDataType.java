package renbera.generator.types;

/**
 * Kept last in the TestDataTypes lists, so non-nullable columns can drop it by truncation.
 */
public interface INullDataType extends ITestDataType {

  /** 名称 */
  public static final String NAME = "NULL";

  /**
   * データタイプ名を返します。
   * 
   * @return データタイプ名
   */
  public String getName();

  /**
   * NULLの発生確率をセットします。
   * 
   * @param nullProbability NULLの発生確率
   */
  public void setNullProbability(int nullProbability);

  /**
   * NULLの発生確率を返します。
   * 
   * @return NULLの発生確率
   */
  public int getNullProbability();
}
