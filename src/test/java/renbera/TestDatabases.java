/*
 * Builds test connections and tables. Each factory creates a Bookmark, registers it in the shared
 * BookmarkCollection, and runs setup SQL through exec on the bookmark's connection. postgres drops
 * and recreates a dedicated schema on every call, so each run starts from the same three dept
 * rows. sqlite uses a fresh temporary file path. query and table read back what the tests created.
 */
package renbera;

import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.model.Entity;
import renbera.model.Schema;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * テスト用の接続 (PostgreSQL の test データベースと SQLite のファイル) とテーブルを作ります。
 */
final class TestDatabases {

	static final String PG_SCHEMA = "renbera_test";

	private TestDatabases() {
	}

	/** PostgreSQL: スキーマ renbera_test (検索パスの外) に dept, emp (FK, カンマを含む値のある CHECK), emp_view, emp_seq */
	static Bookmark postgres(String name) throws Exception {
		// Connects to a database named test on a local server as user postgres, with no password
		// set.
		Bookmark bookmark = bookmark(name, "org.postgresql.Driver", "jdbc:postgresql://localhost:5432/test");
		bookmark.setUsername("postgres");
		// search_path is pointed at the schema so the unqualified CREATE statements land there. It
		// is then reset so this connection does not keep resolving unqualified names in the test
		// schema.
		exec(bookmark, "DROP SCHEMA IF EXISTS " + PG_SCHEMA + " CASCADE", "CREATE SCHEMA " + PG_SCHEMA,
				"SET search_path TO " + PG_SCHEMA,
				"CREATE TABLE dept (id integer PRIMARY KEY, name varchar(20))",
				"CREATE TABLE emp (id integer PRIMARY KEY, dept_id integer REFERENCES dept(id), name varchar(10) NOT NULL,"
						+ " kind varchar(4) CHECK (kind IN ('A','B','C, D')), salary numeric(8,2), hired date, memo text)",
				"CREATE VIEW emp_view AS SELECT id, name FROM emp", "CREATE SEQUENCE emp_seq",
				"INSERT INTO dept VALUES (1, 'sales'), (2, 'dev'), (3, 'hr')", "SET search_path TO DEFAULT");
		return bookmark;
	}

	/** SQLite: 新しいファイルに dept, emp (FK, CHECK) */
	static Bookmark sqlite(String name) throws Exception {
		// createTempFile is used only to get a unique path.
		File file = File.createTempFile("renbera", ".db");
		// The empty file is removed so SQLite creates a new database at that path when it first
		// connects; deleteOnExit removes it when the JVM exits.
		file.delete();
		file.deleteOnExit();
		Bookmark bookmark = bookmark(name, "org.sqlite.JDBC", "jdbc:sqlite:" + file.getAbsolutePath());
		exec(bookmark, "CREATE TABLE dept (id integer PRIMARY KEY, name varchar(20))",
				"CREATE TABLE emp (id integer PRIMARY KEY, dept_id integer REFERENCES dept(id), name varchar(10) NOT NULL,"
						+ " kind varchar(1) CHECK (kind IN ('A', 'B')), salary numeric(8,2), hired date, memo text)",
				"INSERT INTO dept VALUES (1, 'sales'), (2, 'dev'), (3, 'hr')");
		return bookmark;
	}

	/** 名前はテストごとに別にします。 */
	static Bookmark bookmark(String name, String driver, String url) throws Exception {
		Bookmark bookmark = new Bookmark();
		bookmark.setName(name);
		bookmark.setDriverClassName(driver);
		bookmark.setConnect(url);
		// The bookmark goes into the process-wide singleton collection and stays registered for
		// the rest of the run.
		BookmarkCollection.getInstance().addBookmark(bookmark);
		return bookmark;
	}

	static void exec(Bookmark bookmark, String... sqls) throws Exception {
		// Only the Statement is closed by try-with-resources; the connection obtained here stays
		// open.
		Connection connection = bookmark.connect();
		try (Statement stmt = connection.createStatement()) {
			for (String sql : sqls) {
				// Statements run in the given order. The first one that fails throws, and the ones
				// after it are not run.
				stmt.execute(sql);
			}
		}
	}

	/** 1列目を文字列で読みます。 */
	static List<String> query(Bookmark bookmark, String sql) throws Exception {
		List<String> list = new ArrayList<>();
		try (Statement stmt = bookmark.connect().createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()) {
				// Each value is read with getString, so numbers come back in their text form, e.g.
				// id 1 as "1".
				list.add(rs.getString(1));
			}
		}
		return list;
	}

	/** PostgreSQL ではスキーマ renbera_test、SQLite では main のテーブルなど */
	static Entity table(Bookmark bookmark, String name) throws Exception {
		// When the bookmark has no schema named renbera_test, as with SQLite, the lookup falls
		// back to the default schema. The cast throws if the object found is not an Entity.
		Schema schema = bookmark.getSchema(PG_SCHEMA);
		return (Entity) bookmark.getObject(schema != null ? schema : bookmark.getDefaultSchema(), name);
	}
}
