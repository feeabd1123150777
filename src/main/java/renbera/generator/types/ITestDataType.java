package renbera.generator.types;

/**
 * Settings common to every test data type: name, remarks, null probability, whether the column
 * default is used, and how many times one value repeats when data is taken in order.
 */
public interface ITestDataType {
  /**
   * 名称を返します。
   * 
   * @return 名称
   */
  public String getName();

  /**
   * 備考をセットします。
   * 
   * @param remarks 備考
   */
  public void setRemarks(String remarks);

  /**
   * 備考を返します。
   * 
   * @return 備考
   */
  public String getRemarks();

  /**
   * NULL確率をセットします。
   * 
   * @param nullProbability NULL確率
   */
  public void setNullProbability(int nullProbability);

  /**
   * NULL確率を返します。
   * 
   * @return NULL確率
   */
  public int getNullProbability();

  /**
   * デフォルトを使用するか否かのフラグを返します。
   * 
   * @return デフォルトを使用するか否かのフラグ
   */
  public boolean isUseDefault();

  /**
   * デフォルトを使用するか否かのフラグをセットします。
   * 
   * @param useDefault デフォルトを使用するか否かのフラグ
   */
  public void setUseDefault(boolean useDefault);

  /**
   * シーケンシャルの場合、同一のデータを使用する回数をセットします。
   * 
   * @param count 同一のデータを使用する回数
   */
  public void setSameDataUseCount(int count);

  /**
   * シーケンシャルの場合、同一のデータを使用する回数を返します。
   * 
   * @return 同一のデータを使用する回数
   */
  public int getSameDataUseCount();
}
