/*
 * Runs one SQL statement on a given connection and wraps the outcome. A query gives a paged result
 * set; any other statement gives an update count. The short execute takes the page size from the
 * rows-per-page preference.
 */
package renbera.sql;

import renbera.QuantumPlugin;
import renbera.model.Bookmark;
import renbera.model.Entity;
import renbera.view.tableview.TableView;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ブックマークの接続で SQL を実行します。
 */
public class MultiSQLServer {

	private static final MultiSQLServer instance = new MultiSQLServer();

	private MultiSQLServer() {
	}

	public static MultiSQLServer getInstance() {
		return instance;
	}

	/**
	 * テーブルビューの1ページの行数で SQL を実行します。
	 */
	public SQLResults execute(Bookmark bookmark, Connection connection, Entity entity, String sql) throws SQLException {
		int rowsPerPage = QuantumPlugin.getDefault().getPreferenceStore().getInt(TableView.NUMBER_OF_ROWS_PREFERENCE_NAME);
		return execute(bookmark, connection, entity, sql, rowsPerPage);
	}

	/**
	 * SQL を実行します。
	 * 
	 * @param rowsPerPage 1ページの行数。Integer.MAX_VALUE はすべて
	 * @return 検索なら SQLStandardResultSetResults、更新なら SQLUpdateResults
	 */
	public SQLResults execute(Bookmark bookmark, Connection connection, Entity entity, String sql, int rowsPerPage)
			throws SQLException {
		Statement stmt = connection.createStatement();
		try {
			if (stmt.execute(sql)) {
				SQLStandardResultSetResults results = new SQLStandardResultSetResults(bookmark, entity, sql,
						rowsPerPage > 0 ? rowsPerPage : TableView.DEFAULT_NUMBER_OF_ROWS);
				// The first page starts at row 0. read scans the whole result set to count the
				// rows before the statement is closed.
				results.read(stmt.getResultSet(), 0);
				return results;
			}
			// A statement that produces no result set, such as an insert, gives its update count.
			return new SQLUpdateResults(stmt.getUpdateCount());
		} finally {
			stmt.close();
		}
	}
}
