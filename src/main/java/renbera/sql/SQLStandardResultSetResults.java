/*
 * Holds one page of a query result. read scans the whole result set, keeping only the rows inside
 * the page window and counting all rows. nextPage and previousPage run the query again on the
 * given connection and read from a new start.
 */
package renbera.sql;

import renbera.model.Bookmark;
import renbera.model.Entity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * ページ単位で読む検索結果です。次のページは SQL を実行し直して読みます。
 */
public class SQLStandardResultSetResults extends SQLResultSetResults {

	private final int rowsPerPage;

	private String[] columnNames;

	private Row[] rows;

	private int start;

	private int totalNumberOfRows;

	SQLStandardResultSetResults(Bookmark bookmark, Entity entity, String query, int rowsPerPage) {
		super(bookmark, entity, query);
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * start 行目 (0から) から1ページ分を読み、全体の件数を数えます。
	 */
	void read(ResultSet rs, int start) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		int count = metaData.getColumnCount();
		columnNames = new String[count];
		for (int i = 0; i < count; i++) {
			columnNames[i] = metaData.getColumnName(i + 1);
		}
		List<Row> list = new ArrayList<Row>();
		int index = 0;
		while (rs.next()) {
			// With start 20 and 10 rows per page, rows at indices 20 to 29 are kept; later rows
			// are only counted.
			if (start <= index && list.size() < rowsPerPage) {
				Object[] values = new Object[count];
				String[] strings = new String[count];
				for (int i = 0; i < count; i++) {
					Object value = rs.getObject(i + 1);
					// A SQL NULL is stored as null among the strings and as the NULL marker among
					// the values. This keeps NULL distinct from any text value.
					strings[i] = value == null ? null : rs.getString(i + 1);
					values[i] = value == null ? NULL : value;
				}
				list.add(new Row(values, strings));
			}
			index++;
		}
		this.start = start;
		this.rows = list.toArray(new Row[list.size()]);
		// index has counted every row scanned, so it is the total row count.
		this.totalNumberOfRows = index;
	}

	private void reload(Connection connection, int newStart) throws SQLException {
		Statement stmt = connection.createStatement();
		try {
			read(stmt.executeQuery(getQuery()), newStart);
		} finally {
			stmt.close();
		}
	}

	public String[] getColumnNames() {
		return columnNames.clone();
	}

	public Row[] getRows() {
		return rows.clone();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getTotalNumberOfRows() {
		return totalNumberOfRows;
	}

	/**
	 * @return このページの最初の行 (0から)
	 */
	public int getStart() {
		return start;
	}

	public boolean hasNextPage() {
		// With start 20, 10 rows on the page and 35 in total, 30 < 35, so a next page exists.
		return start + rows.length < totalNumberOfRows;
	}

	public boolean hasPreviousPage() {
		return start > 0;
	}

	public void nextPage(Connection connection) throws SQLException {
		// Does not check hasNextPage; a start past the end reads an empty page.
		reload(connection, start + rowsPerPage);
	}

	public void previousPage(Connection connection) throws SQLException {
		// Clamped at 0, so a previous page never starts at a negative row.
		reload(connection, Math.max(0, start - rowsPerPage));
	}
}
