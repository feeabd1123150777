package renbera.generator.types;

/** 住所タイプのインタフェースです */
public interface IAddressType extends ITestDataType {

  /** 名称 */
  public static final String NAME = "住所";

  /** 日本語リソースのパス */
  public static final String RESOURCE_PATH_JA = "renbera/resources/address_ja.csv";

  /** 郵便番号のカラムインデックス */
  public static final int POSTCODE_COLUMN_INDEX = 2;

  /** 都道府県のカラムインデックス */
  public static final int PREF_COLUMN_INDEX = 6;

  /** 市区町村のカラムインデックス */
  public static final int CITY_COLUMN_INDEX = 7;

  /** 町域のカラムインデックス */
  public static final int TOWN_COLUMN_INDEX = 8;

  /**
   * セパレータを返します。
   *
   * @return セパレータ
   */
  public String getSeparator();

  /**
   * 郵便番号付加の有無を返します。
   *
   * @return 郵便番号付加の有無
   */
  public boolean isAddPostCode();

  /**
   * 郵便番号付加の有無をセットします。
   *
   * @param addPostCode 郵便番号付加の有無
   */
  public void setAddPostCode(boolean addPostCode);

  /**
   * 都道府県付加の有無を返します。
   *
   * @return 都道府県付加の有無
   */
  public boolean isAddPref();

  /**
   * 都道府県付加の有無をセットします。
   *
   * @param addPref 都道府県付加の有無
   */
  public void setAddPref(boolean addPref);

  /**
   * 市区町村付加の有無を返します。
   *
   * @return 市区町村付加の有無
   */
  public boolean isAddCity();

  /**
   * 市区町村付加の有無をセットします。
   *
   * @param addCity 市区町村付加の有無
   */
  public void setAddCity(boolean addCity);

  /**
   * 町域付加の有無を返します。
   *
   * @return 町域付加の有無
   */
  public boolean isAddTown();

  /**
   * 町域付加の有無をセットします。
   *
   * @param addTown 町域付加の有無
   */
  public void setAddTown(boolean addTown);

  /**
   * 住所付加の有無を返します。
   *
   * @return 住所付加の有無
   */
  public boolean isAddAddress();

  /**
   * 住所付加の有無をセットします。
   *
   * @param addAddress 住所付加の有無
   */
  public void setAddAddress(boolean addAddress);
}
