/*
 * Holds the settings for generating numbers: a range from min to max, sequential or random mode, a
 * step for sequences, a count of decimal digits, an optional padding character and width, remarks
 * and a null percentage. The defaults are a range of 1 to Integer.MAX_VALUE, sequential mode with
 * step 1 and no padding. Every setter stores its value as given without checks, so min can end up
 * above max. toString builds a one-line summary of these settings.
 */
package renbera.generator.types.impl;

import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.INumericType;
import renbera.generator.types.IPartialConversion;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 *
 * 数値型(整数)
 *
 */
public class NumberDataType extends AbstractTestDataType implements
		INumericType, IPartialConversion, ILinkTableUpdatable {

	/** 数値型を表す文字列。 */
	public static final String NAME = "数値型";
	/** シリアル番号。  */
	private static final long serialVersionUID = 1L;
	/** NULL出現確率(%)。 */
	private int nullProbability = 0;
	/** 最小値。 */
	private BigDecimal min = new BigDecimal(1);
	/** 最大値。 */
	private BigDecimal max = new BigDecimal(Integer.MAX_VALUE);
	/** 小数桁数。 */
	private int decimalDigit;
	/** 連番増加生起値。 */
	private int incrementalValue = 1;
	/** コメント。 */
	private String remarks;

	/** 連番フラグ。 */
	private boolean isSequential = true;

	/** 部分変換対象の文字列。 */
	private String paddingChar;

	/** 部分変換対象の桁数。 */
	private int paddingByteSize;

	/**
	 * コンストラクタ。
	 */
	public NumberDataType() {
		super();
		// Gives each instance its own empty list in the inherited linkTableUpdateList field, after
		// the base constructor has run.
		this.linkTableUpdateList = new ArrayList<>();
	}

	/**
	 * 型名を返す。
	 */
	public String getName() {
		return NAME;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.INullType#setNullProbability(int)
	 */
	@Override
	public void setNullProbability(int probability) {
		this.nullProbability = probability;
	}

	/**
	 * NULL出現確率(%)を取得する。
	 * @return int NULL出現確率。
	 */
	@Override
	public int getNullProbability() {
		return this.nullProbability;
	}

	/**
	 * 最大値を取得する。
	 */
	public BigDecimal getMax() {
		return max;
	}

	/**
	 * 最小値を取得する。
	 */
	public BigDecimal getMin() {
		return min;
	}

	/**
	 * 最大値を設定する。
	 */
	public void setMax(BigDecimal max) {
		this.max = max;
	}

	/**
	 * 最小値を設定する。
	 */
	public void setMin(BigDecimal min) {
		this.min = min;
	}

	/**
	 * 連番かどうかを返す。
	 */
	public boolean isSequential() {
		return isSequential;
	}

	/**
	 * 連番フラグを設定する。
	 */
	public void setSequential(boolean isSequential) {
		this.isSequential = isSequential;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#getRemarks()
	 */
	@Override
	public String getRemarks() {
		return remarks;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#setRemarks(java.lang.String)
	 */
	@Override
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * 引用符で囲むかどうか。常にfalse。
	 */
	public boolean isQuote() {
		return false;
	}

	/** パディング桁数を取得する。 */
	public int getPaddingByteSize() {
		return this.paddingByteSize;
	}

	/** パディング文字を取得する。 */
	public String getPaddingChar() {
		return this.paddingChar;
	}

	/** パディング桁数を設定する。 */
	public void setPaddingByteSize(int size) {
		// A width of 0, the default, is what toString treats as padding being off, even if a
		// padding character is set.
		this.paddingByteSize = size;
	}

	/** パディング文字を設定する。 */
	public void setPaddingChar(String character) {
		this.paddingChar = character;
	}

	/**
	 * 小数桁数を取得する。
	 */
	public int getDecimalDigit() {
		return decimalDigit;
	}

	/**
	 * 小数桁数を設定する。
	 */
	public void setDecimalDigit(int decimalDigit) {
		this.decimalDigit = decimalDigit;
	}

	/**
	 * 連番増加生起値を設定する。
	 * @param incrementalValue 連番増加生起値。
	 */
	public void setIncrementalValue(int incrementalValue) {
		// Stored as given; zero and negative steps are not rejected here.
		this.incrementalValue = incrementalValue;
	}

	/**
	 * 連番増加生起値を取得する。
	 * @return int 連番増加生起値。
	 */
	public int getIncrementalValue() {
		return incrementalValue;
	}

                     
	/**
	 * With the defaults the summary reads "1～2147483647, 連番, 小数桁数:0", then the repeat count and ",
	 * NULL:0%". The padding part is added only when paddingByteSize is non-zero.
	 */
	@Override
	public String toString() {
		// 部分変換項目をログ文字列とする
		final String s = this.min + "～" + this.max + ", "
		+ (this.isSequential ? "連番" : "ランダム") + ", 小数桁数:"
		+ this.decimalDigit
		+ ((paddingByteSize != 0) ?
				(", パディング:文字=["+paddingChar+"] 桁数="+paddingByteSize) : "")
		+ ", 同一データ繰り返し回数:"+ this.sameDataUseCount
		+ ", NULL:" + this.nullProbability + "%";
		return s;
	}

}
