/*
 * Base for SQL outcomes; isResultSet tells query results from update results.
 */
package renbera.sql;

/**
 * SQL の実行結果です。
 */
public abstract class SQLResults {

	public abstract boolean isResultSet();
}
