package renbera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import renbera.adapters.DatabaseAdapter;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.model.Table;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLResultSetResults;
import renbera.sql.SQLStandardResultSetResults;
import renbera.sql.SQLUpdateResults;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * 接続モデルと SQL 層: メタデータ、アダプタの SQL、ページ、エラー。
 */
class ModelPluginTest {

	@Test
	void sqliteMetadataAndAdapterStatements() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("model-sqlite");
		assertEquals("main", bookmark.getDefaultSchema().getName());
		Entity emp = TestDatabases.table(bookmark, "emp");
		assertTrue(emp instanceof Table);
		Column[] columns = emp.getColumns();
		assertEquals("id", columns[0].getName());
		assertEquals(1, columns[0].getPrimaryKeyOrder());
		assertFalse(emp.getColumn("name").isNullable());
		assertEquals("kind IN ('A','B')", emp.getChecks()[0].getBody());

		DatabaseAdapter adapter = bookmark.getAdapter();
		StringMatrix row = new StringMatrix();
		row.addAt("id", "1", 0);
		row.addAt("name", "O'Hara", 0);
		row.addAt("memo", null, 0);
		MultiSQLServer server = MultiSQLServer.getInstance();
		server.execute(bookmark, bookmark.getConnection(), emp, adapter.buildInsert(emp, row, Arrays.asList(true, false, false)));
		StringMatrix values = new StringMatrix();
		values.addAt("kind", "B", 0);
		StringMatrix key = new StringMatrix();
		key.addAt("id", "1", 0);
		SQLUpdateResults update = (SQLUpdateResults) server.execute(bookmark, bookmark.getConnection(), emp,
				adapter.buildUpdate(emp, values, key, Arrays.asList(false), Arrays.asList(true)));
		assertEquals(1, update.getUpdateCount());
		SQLStandardResultSetResults results = (SQLStandardResultSetResults) server.execute(bookmark,
				bookmark.getConnection(), emp, adapter.buildSelect(emp, new Column[] { columns[3], columns[2], columns[6] }, null));
		SQLResultSetResults.Row result = results.getRows()[0];
		assertArrayEquals(new String[] { "B", "O'Hara", null }, result.getAsStringArray());
		assertEquals("<NULL>", result.get(3).toString());
	}

	@Test
	void postgresMetadataChecksViewsAndSequence() throws Exception {
		Bookmark bookmark = TestDatabases.postgres("model-pg");
		assertEquals("public", bookmark.getDefaultSchema().getName());
		Entity emp = TestDatabases.table(bookmark, "emp");
		assertEquals("kind IN ('A','B')", emp.getChecks()[0].getBody());
		assertEquals(8, emp.getColumn("salary").getSize());
		assertEquals(2, emp.getColumn("salary").getNumberOfFractionalDigits());
		assertTrue(emp.getColumn("salary").isNumeric());
		assertEquals("VIEW", TestDatabases.table(bookmark, "emp_view").getType());
		assertEquals(0, TestDatabases.table(bookmark, "emp_view").getPrimaryKeyColumns().length);
		Entity seq = TestDatabases.table(bookmark, "emp_seq");
		assertEquals("SEQUENCE", seq.getType());
		TestDatabases.exec(bookmark, "SELECT nextval('renbera_test.emp_seq')", "SELECT nextval('renbera_test.emp_seq')");
		SQLStandardResultSetResults prev = (SQLStandardResultSetResults) MultiSQLServer.getInstance().execute(bookmark,
				bookmark.getConnection(), seq, bookmark.getAdapter().getPrevValue("emp_seq", seq.getSchema()));
		assertEquals(2L, ((Number) prev.getRows()[0].get(1)).longValue());
		assertNull(bookmark.getObject(bookmark.getSchema(TestDatabases.PG_SCHEMA), "no_such_table"));
	}

	@Test
	void resultsArePagedAndReadOnByNextPage() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("model-page");
		Entity dept = TestDatabases.table(bookmark, "dept");
		SQLStandardResultSetResults results = (SQLStandardResultSetResults) MultiSQLServer.getInstance().execute(bookmark,
				bookmark.getConnection(), dept, "SELECT id FROM dept ORDER BY id", 2);
		assertEquals(2, results.getRowCount());
		assertEquals(3, results.getTotalNumberOfRows());
		assertTrue(results.hasNextPage());
		results.nextPage(bookmark.getConnection());
		assertEquals(List.of("3"), Arrays.asList(results.getRows()[0].getAsStringArray()));
		assertFalse(results.hasNextPage());
	}

	@Test
	void notConnectedAndFailingStatementsThrow() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("model-errors");
		Entity dept = TestDatabases.table(bookmark, "dept");
		assertThrows(SQLException.class, () -> MultiSQLServer.getInstance().execute(bookmark, bookmark.getConnection(),
				dept, "SELECT no_such_column FROM dept"));
		bookmark.disconnect();
		assertFalse(bookmark.isConnected());
		assertThrows(NotConnectedException.class, bookmark::getConnection);
		assertThrows(NotConnectedException.class, bookmark::getSchemas);
	}
}
