/*
 * Person-name character kinds (kanji, kana, English) as fixed instances, each with a display name
 * and a value key. Equality and hashing use only value. valueOf maps a value key back to its
 * constant, and readResolve uses it so deserialized objects become the shared constants.
 */
package renbera.generator.cnst;

import java.io.Serializable;

/**
 * 人名の文字種を保持しておくためのクラス
 * 
 */
public class PersonNameCharacter implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 日本名(漢字)
	 */
	public static final PersonNameCharacter JAPANESE_KANJI = 
		new PersonNameCharacter("日本名(漢字)", "japanese_kanji");
	
	/**
	 * 日本名(カナ)
	 */
	public static final PersonNameCharacter JAPANESE_KANA = 
		new PersonNameCharacter("日本名(カナ)", "japanese_kana");
	
	/**
	 * 英文字
	 */
	public static final PersonNameCharacter ENGLISH = 
		new PersonNameCharacter("英名", "english");
	
	private PersonNameCharacter(String name, String value){
		this.name = name;
		this.value = value;
	}

	/**
	 * 表示名の取得
	 * @return 表示名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 表示名の設定
	 * @param name 表示名
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 値の取得
	 * @return 値
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 値の設定
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	private String name;
	private String value;
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof PersonNameCharacter && ((PersonNameCharacter)obj).getValue().equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
	
	/**
	 * 値(value)から人名文字定数を取得する。
	 * @param ptnValue 値
	 * @return 人名文字種定数
	 */
	public PersonNameCharacter valueOf(String ptnValue){
		// valueOf is an instance method, so a caller needs an existing instance such as one of the
		// constants; null or an unknown key gives null.
		if(ptnValue == null){
			return null;
		}
		if(ptnValue.equals(PersonNameCharacter.JAPANESE_KANJI.getValue())){
			return PersonNameCharacter.JAPANESE_KANJI;
		}else if(ptnValue.equals(PersonNameCharacter.JAPANESE_KANA.getValue())){
			return PersonNameCharacter.JAPANESE_KANA;
		}else if(ptnValue.equals(PersonNameCharacter.ENGLISH.getValue())){
			return PersonNameCharacter.ENGLISH;
		}else{
			return null;
		}
	}
	

	/**
	 * 読み込み・コピーで作られたインスタンスを定数に置き換える。
	 */
	private Object readResolve() {
		// A value other than "japanese_kanji", "japanese_kana" or "english" resolves to null, so
		// the stream yields null for that object.
		return valueOf(value);
	}
}
