/*
 * Holds the settings for generating person names: the script (Japanese kanji, Japanese kana or
 * English), which part of the name, a kanji flag and a null percentage. From the chosen script it
 * derives the resource paths of the family-name and first-name files, the column to read in each,
 * and the separator between the two names. Both Japanese scripts share one pair of files and
 * differ only in the column read. Remarks and use-default are fixed: their setters ignore the
 * argument, and the getters return null or false.
 */
package renbera.generator.types.impl;

import renbera.generator.cnst.PersonNameCharacter;
import renbera.generator.cnst.PersonNameKind;
import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.IPartialConversion;
import renbera.generator.types.IPersonNameType;

/**
 *
 * 人名型
 *
 */
public class PersonNameDataType extends AbstractTestDataType implements
		IPersonNameType, IPartialConversion, ILinkTableUpdatable {

	/** シリアル番号 */
	private static final long serialVersionUID = 1L;

	/** 文字種。 */
	private PersonNameCharacter character = PersonNameCharacter.JAPANESE_KANJI;

	/** 名前種別 */
	private PersonNameKind personNameKind = PersonNameKind.FULL_NAME;

	/** 漢字フラグ。 */
	private boolean isKanji = true;

	/**
	 * NULL percentage (%), 0 by default.
	 */
	private int nullProbability = 0;

	/**
	 * 型名を返す。
	 */
	public String getName() {
		return "人名";
	}

	/**
	 * 名前種別を設定する。
	 * @param kind 名前種別。
	 */
	public void setPersonNameKind(PersonNameKind kind) {
		this.personNameKind = kind;
	}

	/**
	 * 名前種別を取得する。
	 * @return PersonNameKind 名前種別。
	 */
	public PersonNameKind getPersonNameKind() {
		return this.personNameKind;
	}

	/**
	 * 文字種を設定する。
	 * @param character 文字種。
	 * @see #getCharacter()
	 */
	public void setCharacter(PersonNameCharacter character) {
		this.character = character;
	}

	/**
	 * 文字種を返す。
	 * @return PersonNameCharacter 文字種。
	 * @see #setCharacter(renbera.generator.cnst.PersonNameCharacter)
	 */
	public PersonNameCharacter getCharacter() {
		return this.character;
	}

	/**
	 * 姓名種別から姓のリソースパスを返す。
	 */
	public String getFamilyNameResourcePath() {

		if (PersonNameCharacter.JAPANESE_KANJI.equals(this.character)
				|| PersonNameCharacter.JAPANESE_KANA.equals(this.character)) {
			return "renbera/resources/family_name_ja.txt";
		} else if (PersonNameCharacter.ENGLISH.equals(this.character)) {
			return "renbera/resources/family_names_en.txt";
		}
		// Null for any script other than the three handled here, including a character set to
		// null, because the equals calls are made on the constants.
		return null;
	}

	/**
	 * 姓名種別から名前のリソースパスを返す。
	 */
	public String getFirstNameResourcePath() {

		if (PersonNameCharacter.JAPANESE_KANJI.equals(this.character)
				|| PersonNameCharacter.JAPANESE_KANA.equals(this.character)) {
			return "renbera/resources/first_name_ja.txt";
		} else if (PersonNameCharacter.ENGLISH.equals(this.character)) {
			return "renbera/resources/first_names_en.txt";
		}
		return null;
	}

	/**
	 * 文字種から姓リソースの列番号を返す。
	 */
	public int getFamilyNameColumnIndex() {

		// Kanji and kana read different columns of the same Japanese file returned by
		// getFamilyNameResourcePath, so this method and that one must be changed together.
		if (PersonNameCharacter.JAPANESE_KANJI.equals(this.character)) {
			return JAPANESE_FAMILY_NAME_COLUMN_INDEX;
		} else if (PersonNameCharacter.JAPANESE_KANA.equals(this.character)) {
			return JAPANESE_FAMILY_NAME_KANA_COLUMN_INDEX;
		} else if (PersonNameCharacter.ENGLISH.equals(this.character)) {
			return ENGLISH_FAMILY_NAME_COLUMN_INDEX;
		}
		// 0 for any other script, null included.
		return 0;

	}

	/**
	 * 文字種から名前リソースの列番号を返す。
	 */
	public int getFirstNameColumnIndex() {

		// Mirrors getFamilyNameColumnIndex and pairs with the file returned by
		// getFirstNameResourcePath.
		if (PersonNameCharacter.JAPANESE_KANJI.equals(this.character)) {
			return JAPANESE_FIRST_NAME_COLUMN_INDEX;
		} else if (PersonNameCharacter.JAPANESE_KANA.equals(this.character)) {
			return JAPANESE_FIRST_NAME_KANA_COLUMN_INDEX;
		} else if (PersonNameCharacter.ENGLISH.equals(this.character)) {
			return ENGLISH_FIRST_NAME_COLUMN_INDEX;
		}
		return 0;
	}

	/** 漢字フラグを設定する。 */
	public void setKanji(boolean isKanji) {
		// Stored independently of character; nothing in this class keeps the flag and the script
		// consistent.
		this.isKanji = isKanji;
	}

	/** 漢字フラグを取得する。 */
	public boolean isKanji() {
		return this.isKanji;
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

	/** {@inheritDoc} */
	@Override
	public void setUseDefault(boolean useDefault) {
		// デフォルト値を使うことはない。
	}

	/** {@inheritDoc} */
	@Override
	public boolean isUseDefault() {
		// 常に<b>false</b>を返す。
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void setRemarks(String remarks) {
		// コメントを設定することはない
	}

	/** {@inheritDoc} */
	@Override
	public String getRemarks() {
		return null;
	}
	
	/**
	 * 文字種から姓と名の区切り文字を返す。
	 */
	public String getNameSeparator() {
		
		// Both Japanese scripts use a full-width space and English uses a half-width space; any
		// other value, null included, falls back to the half-width space.
		if (PersonNameCharacter.JAPANESE_KANJI.equals(this.character)
				|| PersonNameCharacter.JAPANESE_KANA.equals(this.character)) {
			return "　";
		} else if (PersonNameCharacter.ENGLISH.equals(this.character)) {
			return " ";
		}

		return " ";
	}

	@Override
	public String toString() {
		// Throws NullPointerException if character or personNameKind has been set to null, since
		// getName is called on both.
		final String s = this.character.getName() +", "+
			this.personNameKind.getName()+ ", " + 
			"同一データ繰り返し回数:"+ this.sameDataUseCount 
			+ ", NULL:" + this.nullProbability + "%";
		return s;
	}

}
