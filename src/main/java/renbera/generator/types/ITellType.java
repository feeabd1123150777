package renbera.generator.types;

/** 電話番号タイプのクラスです */
public interface ITellType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "電話番号";
  /** 一般のパターン */
  public static final int GENERAL = 0;
  /** 携帯のパターン */
  public static final int MOBILE = 1;
  /** 全体のパターン */
  public static final int BOTH = 2;
  /** 携帯の接頭辞 */
  public static final String[] MOBILE_PREFIX = {"080", "090"};

  /** 日本語リソースのパス */
  public static final String RESOURCE_PATH_JA = "renbera/resources/area_code_ja.csv";

  /**
   * ハイフンありか否かのフラグをセットします。
   * 
   * @param isWithHyphen ハイフンありか否かのフラグ
   */
  public void setWithHyphen(boolean isWithHyphen);

  /**
   * ハイフンありか否かのフラグを返します。
   * 
   * @return ハイフンありか否かのフラグ
   */
  public boolean isWithHyphen();

  /**
   * 電話番号のタイプをセットします。
   * 
   * @param numberType 電話番号のタイプ
   */
  public void setTellType(int numberType);

  /**
   * 電話番号のタイプを返します。
   * 
   * @return 電話番号のタイプ
   */
  public int getTellType();

}
