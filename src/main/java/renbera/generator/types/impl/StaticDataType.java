/*
 * Holds the settings for a column filled from a list of values picked in order or at random, with
 * an optional sequence-number flag, remarks and a null percentage. The list starts empty, and
 * setValueList stores the caller's list itself, so later changes to that list show here.
 * Use-default is disabled: its setter ignores the argument and its getter returns false. toString
 * summarizes the first five values and the flags.
 */
package renbera.generator.types.impl;

import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.IListType;
import renbera.generator.types.IPartialConversion;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 固定値/選択値型。
 * リストから値を選択する。
 *
 */
public class StaticDataType extends AbstractTestDataType implements IListType,
		IPartialConversion, ILinkTableUpdatable {

	/** シリアル番号。 */
	private static final long serialVersionUID = 1L;
	/** 固定値/選択値型を表す文字列。 */
	public static final String NAME = "固定値/選択値";
	/** NULL出現確率(%)。 */
	private int nullProbability = 0;
	/** 値リスト。 */
	private List<String> valueList = new ArrayList<String>();
	/** 連番フラグ。 */
	private boolean isSequential = true;
	/** 連番つけるフラグ。 */
	private boolean addIndex;
	/** コメント。 */
	private String remarks;

	/**
	 * 型名を返す。
	 */
	public String getName() {
		return NAME;
	}

	/**
	 * 値リストを取得する。
	 */
	public List<String> getValueList() {
		return valueList;
	}

	/**
	 * 値リストを設定する。
	 */
	public void setValueList(List<String> values) {
		// Replaces the reference without copying; a null list makes toString throw when it calls
		// size.
		valueList = values;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.INullType#getNullProbability()
	 */
	@Override
	public int getNullProbability() {
		return nullProbability;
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
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#getRemarks()
	 */
	@Override
	public String getRemarks() {
		return this.remarks;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#setRemarks(java.lang.String)
	 */
	@Override
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/** {@inheritDoc} */
	@Override
	public void setUseDefault(boolean useDefault) {
		// デフォルト値を使うことはない
	}

	/** {@inheritDoc} */
	@Override
	public boolean isUseDefault() {
		// 常にfalse
		return false;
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
	 * 連番付与すべきか問い合わせる。
	 *
	 * @return boolean 付与するなら<code>true</code>
	 */
	public boolean isAddIndex() {
		return this.addIndex;
	}

	/**
	 * 連番付与設定をする。
	 *
	 * @param addIndex 連番付与設定。
	 */
	public void setAddIndex(boolean addIndex) {
		this.addIndex = addIndex;
	}

	@Override
	public String toString() {
		String values = "";
		for (int i = 0; i < valueList.size(); i++) {
			// Example: values a, b, c, d, e, f give "a,b,c,d,e...". The separator is a bare comma,
			// and no comma comes before the ellipsis.
			if (i == 5) {
				values += "...";
				break;
			}
			if (i != 0) {
				values += ",";
			}
			values += valueList.get(i);
		}
		// For an empty list with the default flags this gives "値リスト:[], シーケンシャル", then the repeat
		// count and ", NULL:0%".
		final String s = "値リスト:[" + values + "]" + ", "
		+ (this.isSequential ? "シーケンシャル" : "ランダム")
		+ (this.addIndex ? ", 連番をつける" : "")
		+ ", 同一データ繰り返し回数:"+ this.sameDataUseCount
		+ ", NULL:" + this.nullProbability + "%";
		return s;
	}

}
