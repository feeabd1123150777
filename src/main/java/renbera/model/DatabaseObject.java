package renbera.model;

/**
 * データベースのオブジェクト (テーブル、ビュー、シーケンス、プロシージャ) です。
 */
public interface DatabaseObject {

	String getName();

	/**
	 * @return "TABLE", "VIEW", "SEQUENCE" など
	 */
	String getType();
}
