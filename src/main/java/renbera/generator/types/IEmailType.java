package renbera.generator.types;

import java.util.List;

/** メールドレスタイプのクラスです */
public interface IEmailType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "メールアドレス";

  /** 辞書ファイルのパス */
  public static final String RESOURCE_PATH = "renbera/resources/dictionary.txt";

  /**
   * ドメインリストに値をセットします。
   *
   * @param domainList ドメインリスト
   */
  public void setDomainList(List<String> domainList);

  /**
   * ドメインリストを取得します。
   * 
   * @return ドメインリスト
   */
  public List<String> getDomainList();


}
