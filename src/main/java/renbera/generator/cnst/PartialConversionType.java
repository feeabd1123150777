/*
 * Partial-conversion patterns as fixed instances, each with an id from "1" to "6" and a display
 * name. TYPES lists them in id order for getTypes. readResolve uses the same array to swap a
 * deserialized instance for the constant with the same id, so identity comparisons with the
 * constants still hold after serialization.
 */
package renbera.generator.cnst;

import java.io.Serializable;

/**
 * 部分変換のパターンを表す定数
 * 
 */
public class PartialConversionType implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 全体を変換
	 */
	public final static PartialConversionType CONVERT_ALL = new PartialConversionType("1", "元データ全体を変換");
	
	/**
	 * 指定文字より前を変換
	 */
	public final static PartialConversionType CONVERT_BEFORE_TEXT = new PartialConversionType("2", "元データ中の指定文字より前を変換");
	
	/**
	 * 指定文字より後を変換
	 */
	public final static PartialConversionType CONVERT_AFTER_TEXT = new PartialConversionType("3", "元データ中の指定文字より後を変換");
	
	/**
	 * n桁目以前を変換
	 */
	public final static PartialConversionType CONVERT_BEFORE_SIZE = new PartialConversionType("4", "元データのn桁目以前を変換");
	/**
	 * n桁目以後を変換
	 */
	public final static PartialConversionType CONVERT_AFTER_SIZE = new PartialConversionType("5", "元データのn桁目以後を変換");
	
	/**
	 * n桁目からn桁目までを変換
	 */
	public final static PartialConversionType CONVERT_BETWEEN_SIZE = new PartialConversionType("6", "元データのn桁目からn桁目まで変換");
	

	// 一覧返却用の配列
	private static final PartialConversionType[] TYPES = new PartialConversionType[] {
			CONVERT_ALL, CONVERT_BEFORE_TEXT, CONVERT_AFTER_TEXT,
			CONVERT_BEFORE_SIZE, CONVERT_AFTER_SIZE, CONVERT_BETWEEN_SIZE };

	/**
	 * コンストラクタ
	 * 
	 * @param id
	 * @param name
	 */
	private PartialConversionType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * 部分変換タイプの一覧を返す。
	 * 
	 * @return 部分変換タイプ一覧
	 */
	public static PartialConversionType[] getTypes() {
		// Returns the same TYPES array on every call. It is declared after the six constants, so
		// static initialization fills it with them in declaration order rather than with nulls.
		return TYPES;
	}

	/**
	 * IDの取得
	 * 
	 * @return ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * IDの設定
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	private String id;

	/**
	 * 表示名の取得
	 * 
	 * @return 表示名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 表示名の設定
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	private String name;

	public String toString() {
		// For example CONVERT_ALL gives "1:元データ全体を変換".
		return id + ":" + name;
	}


	/**
	 * 読み込み・コピーで作られたインスタンスを定数に置き換える。
	 */
	private Object readResolve() {
		// Matches on id only; if no constant has that id, the deserialized object itself is kept.
		for (PartialConversionType type : TYPES) {
			if (type.id.equals(id)) {
				return type;
			}
		}
		return this;
	}
}
