/*
 * Result of a statement that produced no result set, holding the update count the driver reported.
 */
package renbera.sql;

/**
 * 更新系 SQL の実行結果です。
 */
public class SQLUpdateResults extends SQLResults {

	private final int updateCount;

	public SQLUpdateResults(int updateCount) {
		this.updateCount = updateCount;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public boolean isResultSet() {
		return false;
	}
}
