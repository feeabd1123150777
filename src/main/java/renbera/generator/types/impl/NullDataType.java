/*
 * Describes a column that always yields NULL: both the type name and toString return the fixed
 * NAME, and the null percentage is pinned at 100 no matter what is set.
 */
package renbera.generator.types.impl;

import renbera.generator.types.INullDataType;

/**
 * 
 * NULL型
 * 
 */
public class NullDataType extends AbstractTestDataType implements
		INullDataType {

	/** シリアル番号*/
	private static final long serialVersionUID = 1L;
	/** NULL型を表す文字列。 */
	public static final String NAME = "NULL";
	/** NULLの発生確率は100%(の意味) */
	private static final int NULL_PROBABILITY_100 = 100;
	
	/**
	 * 型名を返す。
	 */
	public String getName() {
		return NAME;
	}

	/** {@inheritDoc}
	 * 無効。
	 * @see renbera.generator.types.INullType#setNullProbability(int)
	 */
	@Override
	public void setNullProbability(int probability) {
		// Nullの確率を変更することはできない
	}

	/** {@inheritDoc}
	 * 100%固定
	 * @see renbera.generator.types.INullType#getNullProbability()
	 */
	@Override
	public int getNullProbability() {
		// Always 100, because setNullProbability ignores its argument and this class has no field
		// that could change the value.
		return NULL_PROBABILITY_100;
	}

	/**
	 * 固定値を返す。
	 */
	@Override
	public String toString() {
		return NAME;
	}
}
