package renbera.generator.types;

import java.util.List;

/** クレジットカード番号タイプのインタフェースクラスです */
public interface ICreditCardNoType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "クレジットカード番号";

  /**
   * 指定されたブランドIDリストを返します
   *
   * @return 指定されたブランドIDリスト
   */
  public List<String> getBrandIdList();

  /**
   * 指定ブランドIDリストをセットします
   *
   * @param brand 指定ブランドID
   */
  public void setBrandIdList(List<String> brand);

  /**
   * 指定されたブランドIDリストをリセットします
   */
  public void resetBrandIdList();
}
