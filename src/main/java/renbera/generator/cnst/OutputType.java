package renbera.generator.cnst;

import java.io.Serializable;

/**
 * 出力タイプ
 * 
 */
public class OutputType implements Serializable{
	/**
	 * Codes are Strings compared with equals. PREVIEW is "9", not the next number after "5".
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 出力タイプ
	 * 
	 * データベースに出力
	 */
	public static final String DATABASE = "1";
	/**
	 * 出力タイプ
	 * 
	 * CSVファイルに出力
	 */
	public static final String CSV_FILE = "2";
	/**
	 * 出力タイプ
	 * 
	 * SQLファイルに出力
	 */
	public static final String SQL_FILE = "3";
	/**
	 * 出力タイプ
	 * 
	 * Excelファイルに出力
	 */
	public static final String EXCEL_FILE = "4";
	
	/**
	 * 出力タイプ
	 * 
	 * 別データベースにInsert
	 */
	public static final String DATABASE_INSERT_OTHERDB = "5";

	/**
	 * 出力タイプ
	 * 
	 * プレビュー
	 */
	public static final String PREVIEW = "9";


}
