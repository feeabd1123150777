package renbera.generator.types;

/** ユーザ定義型タイプのインタフェースです */
public interface UserType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "ユーザ定義型";

  /**
   * プレフィックスをセットします。
   * 
   * @param prefix プレフィックス
   */
  public void setPrefix(String prefix);

  /**
   * プレフィックスを返します。
   * 
   * @return プレフィックス
   */
  public String getPrefix();

  /**
   * サフィックスをセットします。
   * 
   * @param suffix サフィックス
   */
  public void setSuffix(String suffix);

  /**
   * サフィックスを返します。
   * 
   * @return サフィックス
   */
  public String getSuffix();
}
