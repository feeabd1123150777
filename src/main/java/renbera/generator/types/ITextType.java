package renbera.generator.types;

/** テキストタイプのクラスです。 */
public interface ITextType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "ランダム文字";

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

  /**
   * 文字の種別を返します。
   * 
   * @return 文字の種別
   */
  public CharacterKind getCharacterKind();

  /**
   * 文字の種別をセットします。
   * 
   * @param kind 文字の種別
   */
  public void setCharacterKind(CharacterKind kind);

  /**
   * 可変サイズか否かのフラグを返します。
   * 
   * @return 可変サイズか否かのフラグ
   */
  public boolean isRandomSize();

  /**
   * 可変サイズか否かのフラグをセットします。
   * 
   * @param randomSize 可変サイズか否かのフラグ
   */
  public void setRandomSize(boolean randomSize);

  /**
   * 最小サイズを設定します。
   * 
   * @param min 最小サイズ
   */
  public void setRandomMinSize(int min);

  /**
   * 最小サイズを取得します。
   * 
   * @return 最小サイズ
   */
  public int getRandomMinSize();

  /**
   * 最大サイズを設定します。
   * 
   * @param max 最大サイズ
   */
  public void setRandomMaxSize(int max);

  /**
   * 最大サイズを取得します。
   * 
   * @return 最大サイズ
   */
  public int getRandomMaxSize();

  /**
   * 固定サイズをセットします。
   * 
   * @param staticByteSize 固定サイズ
   */
  public void setStaticByteSize(int staticByteSize);

  /**
   * 固定サイズを返します。
   * 
   * @return 固定サイズ
   */
  public int getStaticByteSize();
}
