/*
 * Adapts the database layer to SQLite: a single schema, column types taken from the declared type
 * names, oversized column sizes capped, and IN-list check constraints parsed from the stored
 * CREATE statement.
 */
package renbera.adapters;

import renbera.model.Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQLite のアダプタです。スキーマは main だけです。
 */
public class SQLiteAdapter extends DatabaseAdapter {

	private static final Pattern CHECK_IN = Pattern.compile("CHECK\\s*\\(\\s*\"?(\\w+)\"?\\s+IN\\s*\\(([^)]*)\\)\\s*\\)", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);

	public String getDefaultSchemaName() {
		return "main"; //$NON-NLS-1$
	}

	public String getSchemaPattern(String schemaName) {
		// A null schema pattern makes JDBC getTables leave the schema out of the search.
		return null;
	}

	/**
	 * SQLite のドライバは日付と数値の宣言を文字列や浮動小数点として返すので、宣言した型名から決めます。
	 */
	public int getColumnType(int dataType, String typeName) {
		// typeName must not be null. For example, "datetime" maps to TIMESTAMP and "NUMERIC(10,2)"
		// maps to NUMERIC; every other name keeps the driver's type.
		String name = typeName.toUpperCase();
		if (name.equals("DATE")) { //$NON-NLS-1$
			return Types.DATE;
		} else if (name.startsWith("TIMESTAMP") || name.equals("DATETIME")) { //$NON-NLS-1$ //$NON-NLS-2$
			return Types.TIMESTAMP;
		} else if (name.startsWith("NUMERIC") || name.startsWith("DECIMAL")) { //$NON-NLS-1$ //$NON-NLS-2$
			return Types.NUMERIC;
		}
		return dataType;
	}

	/**
	 * SQLite のドライバはサイズのない列を 2000000000 と返します。
	 */
	public long getColumnSize(long columnSize) {
		// For example, 2000000000 becomes 2147483647, and 255 stays 255.
		return columnSize >= 2000000000L ? Integer.MAX_VALUE : columnSize;
	}

	public List<String> getCheckBodies(Connection connection, Entity entity) throws SQLException {
		List<String> bodies = new ArrayList<String>();
		// Matches by name only, whatever the object's type.
		PreparedStatement stmt = connection.prepareStatement("SELECT sql FROM sqlite_master WHERE name = ?"); //$NON-NLS-1$
		try {
			stmt.setString(1, entity.getName());
			ResultSet rs = stmt.executeQuery();
			// The loop stops at the first row whose sql is null; it does not skip that row and
			// continue.
			while (rs.next() && rs.getString(1) != null) {
				Matcher m = CHECK_IN.matcher(rs.getString(1));
				while (m.find()) {
					// For "CHECK (kind IN ('a','b'))", group 1 is "kind" and group 2 is "'a','b'".
					// The list cannot contain ')', and every match in the statement is collected.
					bodies.add(toInBody(m.group(1), m.group(2)));
				}
			}
		} finally {
			stmt.close();
		}
		return bodies;
	}

	public String getPrevValue(String sequenceName, String schema) {
		return "SELECT seq FROM sqlite_sequence WHERE name = '" + sequenceName + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
