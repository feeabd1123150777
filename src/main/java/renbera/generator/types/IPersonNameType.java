package renbera.generator.types;

import renbera.generator.cnst.PersonNameCharacter;
import renbera.generator.cnst.PersonNameKind;

/** 人名タイプのクラスです */
public interface IPersonNameType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "人名";

  /** 日本語の姓リソースのパス */
  public static final String JAPANESE_FAMILY_NAME_RESOURCE_PATH = "renbera/resources/family_name_ja.txt";
  /** 日本語の名前リソースのパス */
  public static final String JAPANESE_FIRST_NAME_RESOURCE_PATH = "renbera/resources/first_name_ja.txt";
  /** 英語の姓リソースのパス */
  public static final String ENGLISH_FAMILY_NAME_RESOURCE_PATH = "renbera/resources/family_names_en.txt";
  /** 英語の名前リソースのパス */
  public static final String ENGLISH_FIRST_NAME_RESOURCE_PATH = "renbera/resources/first_names_en.txt";

  /** 日本語の姓のカラムインデックス */
  public static final int JAPANESE_FAMILY_NAME_COLUMN_INDEX = 0;
  /** 日本語の姓カナのカラムインデックス */
  public static final int JAPANESE_FAMILY_NAME_KANA_COLUMN_INDEX = 1;
  /** 日本語の名前のカラムインデックス */
  public static final int JAPANESE_FIRST_NAME_COLUMN_INDEX = 0;
  /** 日本語の名前カナのカラムインデックス */
  public static final int JAPANESE_FIRST_NAME_KANA_COLUMN_INDEX = 1;
  /** 英語の姓のカラムインデックス */
  public static final int ENGLISH_FAMILY_NAME_COLUMN_INDEX = 0;
  /** 英語の名前のカラムインデックス */
  public static final int ENGLISH_FIRST_NAME_COLUMN_INDEX = 0;

  /** 文字種類名 */
  public static final String[] CHARACTER_KIND_NAMES = new String[] {"日本名(漢字)", "日本名(カナ)", "英名"};
  /** 文字種別 */
  public static final PersonNameCharacter[] CHARACTER_KINDS = new PersonNameCharacter[] {PersonNameCharacter.JAPANESE_KANJI,
      PersonNameCharacter.JAPANESE_KANA, PersonNameCharacter.ENGLISH};

  /**
   * 人名の文字種類をセットします。
   * 
   * @param character 文字種類
   */
  public void setCharacter(PersonNameCharacter character);

  /**
   * 人名の文字種類を返します。
   * 
   * @return 文字種類
   */
  public PersonNameCharacter getCharacter();

  /**
   * 姓リソースパスを返します。
   * 
   * @return 姓リソースパス
   */
  public String getFamilyNameResourcePath();

  /**
   * 名前リソースパスを返します。
   * 
   * @return 名前リソースパス
   */
  public String getFirstNameResourcePath();

  /**
   * 姓カラムインデックスを返します。
   * 
   * @return 姓カラムインデックス
   */
  public int getFamilyNameColumnIndex();

  /**
   * 名前カラムインデックスを返します。
   * 
   * @return 名前カラムインデックス
   */
  public int getFirstNameColumnIndex();

  /**
   * 人名の種類をセットします。
   * 
   * @param kind 人名の種類
   */
  public void setPersonNameKind(PersonNameKind kind);

  /**
   * 人名の種類を返します。
   * 
   * @return 人名の種類
   */
  public PersonNameKind getPersonNameKind();

  /**
   * 漢字か否かかのフラグをセットします。
   * 
   * @param kanji 漢字か否かのフラグ
   */
  public void setKanji(boolean kanji);

  /**
   * 漢字か否かのフラグを返します。
   * 
   * @return 漢字か否かのフラグ
   */
  public boolean isKanji();

  /**
   * 人名のセパレータを返します。
   * 
   * @return 人名のセパレータ
   */
  public String getNameSeparator();
}
