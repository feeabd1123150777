/*
 * Holds one connection definition and, once connected, its live JDBC connection, and reads schemas
 * and objects through the connection's metadata. Schema selection changes, connecting,
 * disconnecting and quick-list edits are reported to the BookmarkCollection singleton through
 * bookmarkChanged. The metadata methods need connect to have run first, or getConnection throws
 * NotConnectedException. Equality depends on the name alone.
 */
package renbera.model;

import renbera.adapters.DatabaseAdapter;
import renbera.util.Displayable;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 接続先 (ブックマーク) です。ドライバ、URL、ユーザ、パスワード、表示するスキーマ、クイックリストを持ちます。
 */
public class Bookmark implements Displayable {

	private String name;

	private String driverClassName;

	private String connect;

	private String username;

	private String password;

	/** 表示するスキーマ名。空はすべて */
	private List<String> schemaSelection = new ArrayList<String>();

	/** クイックリスト (スキーマ名.名前) */
	private List<String> quickList = new ArrayList<String>();

	/**
	 * Marked transient, so the live connection is not serialized with the bookmark; it is null
	 * while disconnected.
	 */
	private transient Connection connection;

	public Bookmark() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return name;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getConnect() {
		return connect;
	}

	public void setConnect(String connect) {
		this.connect = connect;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns a copy, so callers cannot change the selection through the array.
	 */
	public String[] getSchemaSelection() {
		return schemaSelection.toArray(new String[schemaSelection.size()]);
	}

	public void setSchemaSelection(String[] names) {
		// Copies the given array into a new list, so later changes to the caller's array do not
		// reach the bookmark.
		schemaSelection = new ArrayList<String>(Arrays.asList(names));
		BookmarkCollection.getInstance().bookmarkChanged(this);
	}

	public DatabaseAdapter getAdapter() {
		return DatabaseAdapter.getInstance(connect);
	}

	/**
	 * ドライバを読み込んで接続します。接続済みならそのまま返します。
	 */
	public Connection connect() throws SQLException {
		if (connection == null) {
			try {
				// Loading the class lets an older-style driver register itself with DriverManager
				// before the connection is requested.
				Class.forName(driverClassName);
			} catch (ClassNotFoundException e) {
				throw new SQLException("JDBCドライバが見つかりません: " + driverClassName, e); //$NON-NLS-1$
			}
			connection = DriverManager.getConnection(connect, username, password);
			// New connections always start in auto-commit mode.
			connection.setAutoCommit(true);
			BookmarkCollection.getInstance().bookmarkChanged(this);
		}
		return connection;
	}

	public void disconnect() throws SQLException {
		if (connection != null) {
			try {
				connection.close();
			} finally {
				// Runs in finally, so the bookmark counts as disconnected, and listeners are told,
				// even when close throws.
				connection = null;
				BookmarkCollection.getInstance().bookmarkChanged(this);
			}
		}
	}

	public boolean isConnected() {
		return connection != null;
	}

	public Connection getConnection() throws NotConnectedException {
		if (connection == null) {
			throw new NotConnectedException();
		}
		return connection;
	}

	public void setAutoCommit(boolean autoCommit) {
		try {
			// Does nothing while disconnected.
			if (connection != null) {
				connection.setAutoCommit(autoCommit);
			}
		} catch (SQLException e) {
			// 変更できない場合はそのまま
		}
	}

	public Database getDatabase() throws NotConnectedException, SQLException {
		return new Database(getConnection().getMetaData().getDatabaseProductName());
	}

	public Schema[] getSchemas() throws NotConnectedException, SQLException {
		List<Schema> list = new ArrayList<Schema>();
		ResultSet rs = getConnection().getMetaData().getSchemas();
		try {
			while (rs.next()) {
				list.add(new Schema(rs.getString("TABLE_SCHEM"))); //$NON-NLS-1$
			}
		} finally {
			rs.close();
		}
		// When the metadata reports no schemas, the adapter's default name is used. The array
		// therefore always has at least one entry, and getDefaultSchema can read index 0.
		if (list.isEmpty()) {
			list.add(new Schema(getAdapter().getDefaultSchemaName()));
		}
		return list.toArray(new Schema[list.size()]);
	}

	public Schema getSchema(String schemaName) throws NotConnectedException, SQLException {
		for (Schema schema : getSchemas()) {
			if (schema.getName().equals(schemaName)) {
				return schema;
			}
		}
		return null;
	}

	public Schema getDefaultSchema() throws NotConnectedException, SQLException {
		String schemaName = getConnection().getSchema();
		Schema schema = getSchema(schemaName);
		// A null or unlisted current schema makes getSchema return null, and the first schema is
		// used instead.
		return schema != null ? schema : getSchemas()[0];
	}

	public DatabaseObject getObject(Schema schema, String objectName) throws NotConnectedException, SQLException {
		// objectName goes to getTables as a name pattern, so '_' and '%' act as wildcards, and the
		// first matching row wins.
		List<DatabaseObject> list = getObjects(schema, objectName, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public DatabaseObject[] getObjectsForSchema(Schema schema, String type) throws NotConnectedException, SQLException {
		List<DatabaseObject> list = getObjects(schema, null, type);
		return list.toArray(new DatabaseObject[list.size()]);
	}

	private List<DatabaseObject> getObjects(Schema schema, String objectName, String type)
			throws NotConnectedException, SQLException {
		DatabaseMetaData metaData = getConnection().getMetaData();
		List<DatabaseObject> list = new ArrayList<DatabaseObject>();
		// A null schema pattern from the adapter means no schema filter, and a null type lists
		// every table type.
		ResultSet rs = metaData.getTables(null, getAdapter().getSchemaPattern(schema.getName()), objectName,
				type == null ? null : new String[] { type });
		try {
			while (rs.next()) {
				String tableType = rs.getString("TABLE_TYPE"); //$NON-NLS-1$
				String tableName = rs.getString("TABLE_NAME"); //$NON-NLS-1$
				// Tables become TableImpl, views and sequences become EntityImpl, and rows of any
				// other type are skipped.
				if (Entity.TABLE_TYPE.equals(tableType)) {
					list.add(new TableImpl(this, schema.getName(), tableName));
				} else if (Entity.VIEW_TYPE.equals(tableType) || Entity.SEQUENCE_TYPE.equals(tableType)) {
					list.add(new EntityImpl(this, schema.getName(), tableName, tableType));
				}
			}
		} finally {
			rs.close();
		}
		return list;
	}

	public void addQuickListEntry(Entity entity) {
		if (!isInQuickList(entity)) {
			// Entries are stored as qualified names, so the duplicate check compares those
			// strings.
			quickList.add(entity.getQualifiedName());
			BookmarkCollection.getInstance().bookmarkChanged(this);
		}
	}

	public void removeQuickListEntry(Entity entity) {
		// Listeners are told only when an entry was actually removed.
		if (quickList.remove(entity.getQualifiedName())) {
			BookmarkCollection.getInstance().bookmarkChanged(this);
		}
	}

	public boolean isInQuickList(Entity entity) {
		return quickList.contains(entity.getQualifiedName());
	}

	/**
	 * @return クイックリストの項目 (スキーマ名.名前)
	 */
	public String[] getQuickList() {
		return quickList.toArray(new String[quickList.size()]);
	}

	public boolean equals(Object obj) {
		// Compares names only; a bookmark with a null name equals nothing, not even itself.
		return obj instanceof Bookmark && name != null && name.equals(((Bookmark) obj).name);
	}

	public int hashCode() {
		// Null names hash to 0.
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
