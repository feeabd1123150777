/*
 * Holds database-specific SQL and metadata handling and is chosen from a JDBC URL by getInstance.
 * The defaults assume a schema-based database and pass metadata values through unchanged.
 * Subclasses must supply check-constraint reading and the previous-value sequence query. The build
 * methods assemble statements from the first row of a StringMatrix and its header names, rendering
 * each value with toLiteral. toInBody turns a comma list of possibly cast literals into an IN
 * expression.
 */
package renbera.adapters;

import renbera.model.Column;
import renbera.model.Entity;
import renbera.util.QuantumUtil;
import renbera.util.StringMatrix;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * データベースごとの SQL の違いを吸収するアダプタです。
 */
public abstract class DatabaseAdapter {

	/**
	 * Matches a cast such as ::character varying or ::text[] at the very end of one value.
	 */
	private static final Pattern CAST = Pattern.compile("::[\\w ]+(\\[\\])?$"); //$NON-NLS-1$

	/**
	 * 接続URLに合うアダプタを返します。
	 */
	public static DatabaseAdapter getInstance(String connectUrl) {
		// Only URLs starting with jdbc:sqlite: get the SQLite adapter. null and every other URL
		// fall back to the PostgreSQL adapter.
		if (connectUrl != null && connectUrl.startsWith("jdbc:sqlite:")) { //$NON-NLS-1$
			return new SQLiteAdapter();
		}
		return new PostgreSQLAdapter();
	}

	/**
	 * @return スキーマを持たないデータベースでのスキーマ名
	 */
	public String getDefaultSchemaName() {
		return "public"; //$NON-NLS-1$
	}

	/**
	 * @return メタデータの検索に使うスキーマのパターン
	 */
	public String getSchemaPattern(String schemaName) {
		return schemaName;
	}

	/**
	 * メタデータの列の型を java.sql.Types の値にします。
	 */
	public int getColumnType(int dataType, String typeName) {
		return dataType;
	}

	/**
	 * メタデータの列のサイズです。わからない場合は Integer.MAX_VALUE です。
	 */
	public long getColumnSize(long columnSize) {
		return columnSize;
	}

	/**
	 * テーブルの IN のチェック制約を「列名 IN ('a','b')」の形で返します。
	 */
	public abstract List<String> getCheckBodies(Connection connection, Entity entity) throws SQLException;

	/**
	 * シーケンスの現在値 (前回の値) を返す SQL です。
	 */
	public abstract String getPrevValue(String sequenceName, String schema);

	/**
	 * ビューの依存関係を返す SQL (パラメータはスキーマ名と名前、結果はスキーマ名と名前) です。
	 * 
	 * @param usedBy true はオブジェクトを使うビュー、false はビューが使うオブジェクト
	 * @return SQL。データベースが依存関係を持たない場合は null
	 */
	public String getViewUsageQuery(boolean usedBy) {
		return null;
	}

	public String getTableQuery(String quotedTable) {
		return "SELECT * FROM " + quotedTable; //$NON-NLS-1$
	}

	public String buildSelect(Entity entity, Column[] columns, StringMatrix key) {
		StringBuilder sb = new StringBuilder("SELECT "); //$NON-NLS-1$
		for (int i = 0; i < columns.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(columns[i].getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		sb.append(" FROM ").append(entity.getQuotedTableName()); //$NON-NLS-1$
		// A null key gives a SELECT without WHERE. Otherwise each key column becomes an ANDed
		// equality with its value from the first key row, always quoted because no noQuote list is
		// passed.
		for (int i = 0; key != null && i < key.getNumColumns(); i++) {
			sb.append(i == 0 ? " WHERE " : " AND ").append("(").append(key.getHeaderColumn(i)).append(" = ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.append(toLiteral(key.getRow(0)[i], null, i)).append(")"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	public String buildInsert(Entity entity, StringMatrix row, List<Boolean> noQuote) {
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		// Only the first row is used. Names and values are appended in step, so position i in both
		// lists is the same column.
		String[] data = row.getRow(0);
		for (int i = 0; i < row.getNumColumns(); i++) {
			names.append(i == 0 ? "" : ", ").append(row.getHeaderColumn(i)); //$NON-NLS-1$ //$NON-NLS-2$
			values.append(i == 0 ? "" : ", ").append(toLiteral(data[i], noQuote, i)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return "INSERT INTO " + entity.getQuotedTableName() + " (" + names + ") VALUES (" + values + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public String buildUpdate(Entity entity, StringMatrix values, StringMatrix key, List<Boolean> noQuote,
			List<Boolean> noQuoteKey) {
		StringBuilder sb = new StringBuilder("UPDATE ").append(entity.getQuotedTableName()).append(" SET "); //$NON-NLS-1$ //$NON-NLS-2$
		String[] data = values.getRow(0);
		for (int i = 0; i < values.getNumColumns(); i++) {
			sb.append(i == 0 ? "" : ", ").append(values.getHeaderColumn(i)).append(" = ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.append(toLiteral(data[i], noQuote, i));
		}
		// Here the key is required. Key values use their own noQuoteKey flags, indexed from 0 like
		// the value flags.
		String[] keyData = key.getRow(0);
		for (int i = 0; i < key.getNumColumns(); i++) {
			sb.append(i == 0 ? " WHERE " : " AND ").append("(").append(key.getHeaderColumn(i)).append(" = ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.append(toLiteral(keyData[i], noQuoteKey, i)).append(")"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * noQuote が true の値はそのまま、それ以外は文字列リテラルにします。null は NULL です。
	 */
	private static String toLiteral(String value, List<Boolean> noQuote, int index) {
		if (value == null) {
			return "NULL"; //$NON-NLS-1$
		}
		// A value stays unquoted only when its flag exists and is TRUE. A null list, a shorter
		// list, or a null or false entry all lead to quoting; for example, noQuote [true] with
		// index 1 quotes the value.
		boolean asIs = noQuote != null && index < noQuote.size() && Boolean.TRUE.equals(noQuote.get(index));
		return asIs ? value : QuantumUtil.quote(value);
	}

	/**
	 * 「列名 IN (値,値)」の本体を、キャストを除いた値から作ります。
	 */
	protected static String toInBody(String column, String values) {
		List<String> items = new ArrayList<String>();
		// Each match is a single-quoted literal with doubled quotes as escapes plus any text up to
		// the next comma, or a run of non-comma characters. This way, commas inside quotes do not
		// split an item.
		Matcher m = Pattern.compile("\\s*'(?:[^']|'')*'[^,]*|[^,]+").matcher(values); //$NON-NLS-1$
		while (m.find()) {
			// Items are trimmed and a trailing cast is removed, e.g. 'x'::text becomes 'x'.
			items.add(CAST.matcher(m.group().trim()).replaceAll("")); //$NON-NLS-1$
		}
		// Example: column status with values "'a'::text, 'b'::text" gives status IN ('a','b').
		return column + " IN (" + String.join(",", items) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
