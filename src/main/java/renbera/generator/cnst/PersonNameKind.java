/*
 * Person-name kinds (full, family, first) as fixed instances, each with a display name and a value
 * key. valueOf maps a key back to its constant, and readResolve uses it so deserialized objects
 * become the shared constants.
 */
package renbera.generator.cnst;

import java.io.Serializable;

/**
 * 人名種別を保持しておくためのクラス
 * 
 */
public class PersonNameKind implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * フルネーム
	 */
	public static final PersonNameKind FULL_NAME = 
		new PersonNameKind("フルネーム", "full_name");
	
	/**
	 * 姓のみ
	 */
	public static final PersonNameKind FAMILY_NAME = 
		new PersonNameKind("姓のみ", "last_name");
		
	/**
	 * 名のみ
	 */
	public static final PersonNameKind FIRST_NAME = 
		new PersonNameKind("名のみ", "first_name");
	
	private PersonNameKind(String name, String value){
		this.name = name;
		this.value = value;
	}

	/**
	 * 値(value)から人名種別定数を取得する。
	 * @param ptnValue 値
	 * @return 人名種別定数
	 */
	public PersonNameKind valueOf(String ptnValue){
		if(ptnValue == null){
			return null;
		}
		// Keys are "full_name", "last_name" and "first_name"; FAMILY_NAME's key is "last_name", so
		// valueOf("last_name") returns FAMILY_NAME. Null or any other key gives null.
		if(ptnValue.equals(PersonNameKind.FULL_NAME.getValue())){
			return PersonNameKind.FULL_NAME;
		}else if(ptnValue.equals(PersonNameKind.FAMILY_NAME.getValue())){
			return PersonNameKind.FAMILY_NAME;
		}else if(ptnValue.equals(PersonNameKind.FIRST_NAME.getValue())){
			return PersonNameKind.FIRST_NAME;
		}else{
			return null;
		}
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

	/**
	 * 読み込み・コピーで作られたインスタンスを定数に置き換える。
	 */
	private Object readResolve() {
		// Because equals is not overridden, this replacement keeps == comparisons with the
		// constants working; an unrecognized value resolves to null.
		return valueOf(value);
	}
}
