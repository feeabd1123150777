/*
 * Marks a column whose values are left unconverted; it supplies only a fixed type name and an
 * empty toString, so its settings summary shows nothing.
 */
package renbera.generator.types.impl;

import renbera.generator.types.INoConversionType;

/**
 *
 * 変換なし。
 *
 */
public class NoConversionDataType extends AbstractTestDataType implements
		INoConversionType {

	/** シリアル番号*/
	private static final long serialVersionUID = 1L;
	/** 変換なしを表す文字列。 */
	public static final String NAME = "変換なし";

	/**
	 * 型名を返す。
	 */
	public String getName() {
		return NAME;
	}

	/**
	 * 文字列表現は空文字を返す。
	 */
	@Override
	public String toString() {
		return "";
	}
}
