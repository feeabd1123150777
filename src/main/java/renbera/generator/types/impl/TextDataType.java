/*
 * Holds the settings for generating text: a character kind, a prefix and suffix, and either a
 * fixed length or a random length between a minimum and a maximum. It also keeps a use-default
 * flag, remarks and a null percentage. The constructor derives both the fixed length and the
 * random maximum from the table's column size, keeping the result between 1 and 99999. Random
 * length is on by default with a minimum of 1. Setters store values without checks, so the minimum
 * can end up above the maximum.
 */
package renbera.generator.types.impl;

import renbera.generator.types.CharacterKind;
import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.IPartialConversion;
import renbera.generator.types.ITextType;

/**
 * 
 * 文字型
 * 
 */
public class TextDataType extends AbstractTestDataType implements
		ITextType, IPartialConversion, ILinkTableUpdatable {

	/** シリアル番号*/
	private static final long serialVersionUID = 1L;
	/** 文字型を表す文字列。 */
	public static final String NAME = "文字型";
	/** NULL出現確率(%) */
	private int nullProbability = 0;
	/** コメント */
	private String remarks;
	/** 文字種 */
	private CharacterKind kind = CharacterKind.ALPHABET;
	/** プレフィックス */
	private String prefix = "";
	/** サフィックス */
	private String suffix = "";
	/** ランダムサイズ */
	private boolean isRandomSize;
	/** 最小ランダムサイズ */
	private int randomMinSize;
	/** 最大ランダムサイズ */
	private int randomMaxSize;
	/** 固定サイズ */
	private int staticByteSize;
	/** デフォルト値を使う */
	private boolean isUseDefault;

	/**
	 * コンストラクタ。
	 * @param columnSize 列サイズ
	 */
	public TextDataType(int columnSize) {
		// Starts remarks as an empty string instead of null.
		remarks = "";
		isRandomSize = true;
		randomMinSize = 1;

		// Examples: a column size of 0 or -5 gives 4000, a size of 120000 gives 99999, and a size
		// of 50 gives 50, each applied to both staticByteSize and randomMaxSize.
		if (columnSize < 1) {
			// テーブル定義が足らない場合は4000で固定
			staticByteSize = 4000;
			randomMaxSize = 4000;

		} else if (99999 < columnSize) {
			// テーブル定義が大きい場合は99999で固定
			staticByteSize = 99999;
			randomMaxSize = 99999;

		} else {
			staticByteSize = columnSize;
			randomMaxSize = columnSize;
		}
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
 	 * {@inheritDoc}
	 * @see renbera.generator.types.INullType#getNullProbability()
	 */
	@Override
	public int getNullProbability() {
		return this.nullProbability;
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

	/**
	 * 文字種を取得する。
	 */
	public CharacterKind getCharacterKind() {
		return this.kind;
	}

	/**
	 * 文字種を設定する。
	 */
	public void setCharacterKind(CharacterKind kind) {
		this.kind = kind;
	}

	/**
	 * プレフィックスを取得する。
	 */
	public String getPrefix() {
		return this.prefix;
	}

	/**
	 * プレフィックスを設定する。
	 */
	public void setPrefix(String prefix) {
		// A null prefix is stored as given; toString then prints it as "null", since
		// "".equals(null) is false.
		this.prefix = prefix;
	}

	/**
	 * サフィックスを取得する。
	 */
	public String getSuffix() {
		return this.suffix;
	}

	/**
	 * サフィックスを設定する。
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#isUseDefault()
	 */
	@Override
	public boolean isUseDefault() {
		return isUseDefault;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#setUseDefault(boolean)
	 */
	@Override
	public void setUseDefault(boolean useDefault) {
		this.isUseDefault = useDefault;
	}

	/** ランダムサイズかどうかを返す。 */
	public boolean isRandomSize() {
		return isRandomSize;
	}

	/** ランダムサイズフラグを設定する。 */
	public void setRandomSize(boolean isRandomSize) {
		this.isRandomSize = isRandomSize;
	}

	/** 固定サイズを取得する。 */
	public int getStaticByteSize() {
		return staticByteSize;
	}

	/** 固定サイズを設定する。 */
	public void setStaticByteSize(int staticByteSize) {
		this.staticByteSize = staticByteSize;
	}

	/* (非 Javadoc) @see java.lang.Object#toString() */
	@Override
	public String toString() {
		// The fixed size is shown only when random size is off, and the prefix and suffix only
		// when they are not the empty string. With the defaults the summary reads the kind's name,
		// then ", 桁数:ランダム", the repeat count and ", NULL:0%". A null kind throws
		// NullPointerException here.
		final String s = kind.getName() + ", 桁数:" +
		(isRandomSize ? "ランダム" : ("固定(" + staticByteSize + ")")) 
		+ ("".equals(prefix) ? "" : (", プレフィックス:" + prefix))
		+ ("".equals(suffix) ? "" : ", サフィックス:" + suffix)
		+ ", 同一データ繰り返し回数:"+ this.sameDataUseCount 
		+ ", NULL:" + this.nullProbability + "%";
		return s;
	}

	/** 最大ランダムサイズを取得する。 */
	public int getRandomMaxSize() {
		return randomMaxSize;
	}

	/** 最小ランダムサイズを取得する。 */
	public int getRandomMinSize() {
		return randomMinSize;
	}

	/** 最大ランダムサイズを設定する。 */
	public void setRandomMaxSize(int size) {
		// Not checked against randomMinSize or against the 1 to 99999 bound the constructor
		// applies, so any value can be set here.
		this.randomMaxSize = size;
	}

	/** 最小ランダムサイズを設定する。 */
	public void setRandomMinSize(int size) {
		this.randomMinSize = size;
	}
}
