package renbera.generator.types;

import java.math.BigDecimal;

/** 数値タイプのクラスです */
public interface INumericType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "数値";

  /**
   * シーケンシャルか否かのフラグをセットします。
   * 
   * @param sequential シーケンシャルか否かのフラグ
   */
  public void setSequential(boolean sequential);

  /**
   * シーケンシャルか否かのフラグを返します。
   * 
   * @return シーケンシャルか否かのフラグ
   */
  public boolean isSequential();

  /**
   * 最小値をセットします。
   * 
   * @param min 最小値
   */
  public void setMin(BigDecimal min);

  /**
   * 最小値を返します。
   * 
   * @return 最小値
   */
  public BigDecimal getMin();

  /**
   * 最大値をセットします。
   * 
   * @param max 最大値
   */
  public void setMax(BigDecimal max);

  /**
   * 最大値を返します。
   * 
   * @return 最大値
   */
  public BigDecimal getMax();

  /**
   * 小数点桁数をセットします。
   * 
   * @param decimalDigit 小数点桁数
   */
  public void setDecimalDigit(int decimalDigit);

  /**
   * 小数点桁数を返します。
   * 
   * @return 小数点桁数
   */
  public int getDecimalDigit();

  /**
   * zero-paddingする文字をセットします。
   * 
   * @param paddingChar zero-paddingする文字
   */
  public void setPaddingChar(String paddingChar);

  /**
   * zero-paddingする文字を取得します。
   * 
   * @return zero-paddingする文字
   */
  public String getPaddingChar();

  /**
   * フォーマット時の文字サイズをセットします。
   * 
   * @param paddingByteSize フォーマット時の文字サイズ
   */
  public void setPaddingByteSize(int paddingByteSize);

  /**
   * フォーマット時の文字サイズを返します。
   * 
   * @return フォーマット時の文字サイズ
   */
  public int getPaddingByteSize();

  /**
   * インクリメンタル値をセットします。
   * 
   * @param incrementalValue インクリメンタル値
   */
  public void setIncrementalValue(int incrementalValue);

  /**
   * インクリメンタル値を取得します。
   * 
   * @return インクリメンタル値
   */
  public int getIncrementalValue();

}
