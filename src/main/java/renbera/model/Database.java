/*
 * Holds the database name given at construction and nothing else.
 */
package renbera.model;

/**
 * 接続先データベースの情報です。
 */
public class Database {

	private final String databaseName;

	public Database(String databaseName) {
		this.databaseName = databaseName;
	}

	/**
	 * @return JDBC の製品名
	 */
	public String getDatabaseName() {
		return databaseName;
	}
}
