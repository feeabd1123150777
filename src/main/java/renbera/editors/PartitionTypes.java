/*
 * String keys that name the SQL editor's partition types, one for each kind of token. The class is
 * abstract and package-private, so only this package reads these keys.
 */
package renbera.editors;

/**
 * SQL 에디터의 파티션 타입 이름.
 */
abstract class PartitionTypes {
	public static final String SQL_COMMENT = "__sql_comment";
	public static final String SQL_IDENTIFIER = "__sql_word";
	public static final String SQL_STRING = "__sql_string";
	public static final String SQL_KEYWORD = "__sql_keyword";
	public static final String SQL_SYMBOL = "__sql_symbol";
	public static final String SQL_SEPARATOR = "__sql_separator";
	public static final String SQL_NUMERIC = "__sql_numeric";
}
