/*
 * Supplies PostgreSQL-specific SQL. Check constraints are read from the catalog, and those shaped
 * like column = ANY (ARRAY[...]) are passed to toInBody with the column name and the array text.
 */
package renbera.adapters;

import renbera.model.Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PostgreSQL のアダプタです。
 */
public class PostgreSQLAdapter extends DatabaseAdapter {

	/** CHECK ((col)::text = ANY ((ARRAY['a'::..., 'b'::...])::text[])) */
	private static final Pattern ANY_ARRAY = Pattern.compile("^CHECK \\(+\"?(\\w+)\"?\\)?(?:::[\\w ]+)?\\s*=\\s*ANY\\s*\\(+ARRAY\\[(.*?)\\]"); //$NON-NLS-1$

	/**
	 * Returns the definition text of every check constraint on one table, matched by schema name
	 * and table name.
	 */
	private static final String CHECK_QUERY = "SELECT pg_get_constraintdef(c.oid) FROM pg_constraint c" //$NON-NLS-1$
			+ " JOIN pg_class t ON c.conrelid = t.oid JOIN pg_namespace n ON t.relnamespace = n.oid" //$NON-NLS-1$
			+ " WHERE c.contype = 'c' AND n.nspname = ? AND t.relname = ?"; //$NON-NLS-1$

	public List<String> getCheckBodies(Connection connection, Entity entity) throws SQLException {
		List<String> bodies = new ArrayList<String>();
		PreparedStatement stmt = connection.prepareStatement(CHECK_QUERY);
		try {
			stmt.setString(1, entity.getSchema());
			stmt.setString(2, entity.getName());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Matcher m = ANY_ARRAY.matcher(rs.getString(1));
				if (m.find()) {
					// For "CHECK (((status)::text = ANY ((ARRAY['a'::text,
					// 'b'::text])::text[])))", group 1 is "status" and group 2 is "'a'::text,
					// 'b'::text". Constraints of any other shape are skipped.
					bodies.add(toInBody(m.group(1), m.group(2)));
				}
			}
		} finally {
			stmt.close();
		}
		return bodies;
	}

	public String getViewUsageQuery(boolean usedBy) {
		// When usedBy is true, this lists the views that use the given table; otherwise it lists
		// the tables the given view uses. Both forms bind the schema first and the name second.
		return usedBy ? "SELECT view_schema, view_name FROM information_schema.view_table_usage WHERE table_schema = ? AND table_name = ?" //$NON-NLS-1$
				: "SELECT table_schema, table_name FROM information_schema.view_table_usage WHERE view_schema = ? AND view_name = ?"; //$NON-NLS-1$
	}

	public String getPrevValue(String sequenceName, String schema) {
		// A null schema leaves the sequence name unqualified.
		return "SELECT last_value FROM " + (schema == null ? "" : schema + ".") + sequenceName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
