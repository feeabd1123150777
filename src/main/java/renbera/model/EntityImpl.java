/*
 * Represents a database entity read from JDBC metadata through its bookmark's connection and
 * adapter. On the first call, getColumns loads all columns, marks primary-key members from the key
 * metadata, caches the array and hands out copies. getColumn and getPrimaryKeyColumns are built on
 * it. getChecks asks the adapter again on every call and caches nothing.
 */
package renbera.model;

import renbera.adapters.DatabaseAdapter;
import renbera.util.ModelUtil;
import renbera.util.connection.NotConnectedException;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * データベースのメタデータから読むエンティティです。列は最初に使うときに読みます。
 */
public class EntityImpl implements Entity {

	private final Bookmark bookmark;

	private final String schema;

	private final String name;

	private final String type;

	/**
	 * Null until the first getColumns call; after that it holds the cached column array.
	 */
	private Column[] columns;

	public EntityImpl(Bookmark bookmark, String schema, String name, String type) {
		this.bookmark = bookmark;
		this.schema = schema;
		this.name = name;
		this.type = type;
	}

	public Bookmark getBookmark() {
		return bookmark;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDisplayName() {
		return name;
	}

	public String getQualifiedName() {
		// With schema APP and name ITEM this gives APP.ITEM; with a null schema it gives just
		// ITEM.
		return schema == null ? name : schema + "." + name; //$NON-NLS-1$
	}

	public String getQuotedTableName() {
		String quotedName = "\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		// Wraps each part in double quotes, giving "APP"."ITEM", or only "ITEM" when the schema is
		// null.
		return schema == null ? quotedName : "\"" + schema + "\"." + quotedName; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Synchronized so two threads cannot both load and set the cache at once.
	 */
	public synchronized Column[] getColumns() throws NotConnectedException, SQLException {
		if (columns == null) {
			DatabaseMetaData metaData = bookmark.getConnection().getMetaData();
			DatabaseAdapter adapter = bookmark.getAdapter();
			// The adapter turns the schema name into the pattern form used for the metadata
			// lookups below.
			String schemaPattern = adapter.getSchemaPattern(schema);
			List<Column> list = new ArrayList<Column>();
			ResultSet rs = metaData.getColumns(null, schemaPattern, name, null);
			try {
				while (rs.next()) {
					String typeName = rs.getString("TYPE_NAME"); //$NON-NLS-1$
					// The adapter maps the driver's type code and size. Nullable is true unless
					// the driver reports columnNoNulls, so an unknown nullability counts as
					// nullable.
					list.add(new Column(this, rs.getString("COLUMN_NAME"), typeName, //$NON-NLS-1$
							adapter.getColumnType(rs.getInt("DATA_TYPE"), typeName), //$NON-NLS-1$
							adapter.getColumnSize(rs.getLong("COLUMN_SIZE")), rs.getInt("DECIMAL_DIGITS"), //$NON-NLS-1$ //$NON-NLS-2$
							rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, rs.getInt("ORDINAL_POSITION"), //$NON-NLS-1$ //$NON-NLS-2$
							rs.getString("COLUMN_DEF"), rs.getString("REMARKS"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} finally {
				rs.close();
			}
			// Each key row's KEY_SEQ is matched to the loaded columns by exact name. Key rows
			// naming no loaded column change nothing.
			rs = metaData.getPrimaryKeys(null, schemaPattern, name);
			try {
				while (rs.next()) {
					for (Column column : list) {
						if (column.getName().equals(rs.getString("COLUMN_NAME"))) { //$NON-NLS-1$
							column.setPrimaryKeyOrder(rs.getInt("KEY_SEQ")); //$NON-NLS-1$
						}
					}
				}
			} finally {
				rs.close();
			}
			columns = list.toArray(new Column[list.size()]);
		}
		// Returns a copy, so callers that reorder the array do not disturb the cache.
		return columns.clone();
	}

	public Column getColumn(String columnName) throws NotConnectedException, SQLException {
		for (Column column : getColumns()) {
			if (column.getName().equals(columnName)) {
				return column;
			}
		}
		// Null when no column has exactly this name.
		return null;
	}

	public Check[] getChecks() throws NotConnectedException, SQLException {
		List<Check> checks = new ArrayList<Check>();
		for (String body : bookmark.getAdapter().getCheckBodies(bookmark.getConnection(), this)) {
			checks.add(new Check(body));
		}
		return checks.toArray(new Check[checks.size()]);
	}

	public Column[] getPrimaryKeyColumns() throws NotConnectedException, SQLException {
		Column[] keys = ModelUtil.extractPrimaryKeyColumns(getColumns());
		// A null result from ModelUtil becomes an empty array, as the interface promises.
		return keys == null ? new Column[0] : keys;
	}

	public String toString() {
		return getQualifiedName();
	}
}
