/*
 * Exercises test data conversion on the emp table. Each test builds a PostgreSQL fixture, takes
 * the default table settings from the conversion wizard, and gives name and memo fixed value lists
 * as conversion targets. It then sets an output type code and its destination and runs a
 * TestDataConversionOperation. Results are checked in the table itself, a linked table, another
 * connection, a written file or the preview matrix. One config is reused with several codes within
 * a test. The wizard from create() and the row-count preference are released or reset in finally
 * blocks.
 */
package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import renbera.generator.LinkTableUpdateTarget;
import renbera.generator.StaticGenerator;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataConversionOperation;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.PartialConversionType;
import renbera.generator.types.impl.StaticDataType;
import renbera.model.Bookmark;
import renbera.model.Entity;
import renbera.util.StringMatrix;
import renbera.view.tableview.TableView;
import renbera.wizards.TestDataConversionWizard;
import renbera.wizards.TestDataConversionWizardDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * テストデータ変換: ウィザードが作る既定の設定で name と memo を変換し、出力先ごとに確かめる。
 */
class ConversionPluginTest {

	/** PostgreSQL の emp に3行 (引用符を含む値がある)、emp_note に name を参照する2行 */
	private static Bookmark postgres(String name) throws Exception {
		Bookmark bookmark = TestDatabases.postgres(name);
		// The doubled quote stores a'b--keep, so the memo values test both quoting and the
		// delimiter. Carol's memo is NULL.
		TestDatabases.exec(bookmark, "INSERT INTO renbera_test.emp (id, dept_id, name, kind, memo) VALUES"
				+ " (1, 1, 'alice', 'A', 'a''b--keep'), (2, 1, 'bob', 'B', 'x--keep'), (3, 2, 'carol', 'A', NULL)",
				"CREATE TABLE renbera_test.emp_note (emp_name varchar(10), note varchar(20))",
				"INSERT INTO renbera_test.emp_note VALUES ('alice', 'n1'), ('bob', 'n2')");
		return bookmark;
	}

	/** ウィザードの既定の設定で、name を N1, N2.. に、memo を区切り文字 "--" の後ろだけ Z に変換する。 */
	private static TestDataTableConfig config(Entity entity) throws Exception {
		TestDataConversionWizard wizard = TestDataConversionWizard.create();
		try {
			// The wizard must be initialised with the schema and the entity before it yields a
			// config. destroy runs in finally even if building the config fails.
			wizard.init(entity.getSchema(), entity);
			TestDataTableConfig config = wizard.getTestDataTableConfig();
			// Only name and memo get a generator and become targets. Every other column keeps the
			// wizard's defaults through continue.
			for (TestDataColumnConfig column : config.getColumnConfigs()) {
				StaticDataType type = new StaticDataType();
				if ("name".equals(column.getColumnName())) {
					// ArrayList makes the list mutable, which List.of is not. With sequential
					// values, rows take N1, N2 and N3 in the order they are read.
					type.setValueList(new ArrayList<>(List.of("N1", "N2", "N3")));
				} else if ("memo".equals(column.getColumnName())) {
					type.setValueList(new ArrayList<>(List.of("Z")));
					// Keeps the text up to and including the delimiter and replaces what follows
					// it, so a'b--keep becomes a'b--Z.
					type.setPartialConversionType(PartialConversionType.CONVERT_AFTER_TEXT);
					type.setPartialConvDelimiterText("--");
				} else {
					continue;
				}
				type.setSequential(true);
				column.setGenerator(new StaticGenerator(type));
				column.setConversionTarget(true);
			}
			return config;
		} finally {
			TestDataConversionWizard.destroy();
		}
	}

	private static TestDataConversionOperation run(TestDataTableConfig config, Entity entity) throws Exception {
		// Returns the operation so that tests can read its preview data and converted count
		// afterwards.
		TestDataConversionOperation operation = new TestDataConversionOperation(config, entity);
		operation.run(new NullProgressMonitor());
		return operation;
	}

	@Test
	void updatesRowsInPlaceAndTheLinkedTable() throws Exception {
		Bookmark bookmark = postgres("conv-update");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp);
		config.setOutputType("1");
		// The condition limits conversion to alice and bob. Carol keeps her name and her NULL
		// memo, which coalesce shows as carol|.
		config.setConversionTargetCondition("id <= 2");
		for (TestDataColumnConfig column : config.getColumnConfigs()) {
			// Adds emp_note.emp_name as a linked column, so the renames alice to N1 and bob to N2
			// are carried into emp_note too.
			if ("name".equals(column.getColumnName())) {
				((StaticDataType) column.getTestDataType()).getLinkTableUpdateList().add(new LinkTableUpdateTarget("emp_note", "emp_name"));
			}
		}
		run(config, emp);
		assertEquals(List.of("N1|a'b--Z", "N2|x--Z", "carol|"), TestDatabases.query(bookmark,
				"SELECT name || '|' || coalesce(memo, '') FROM renbera_test.emp ORDER BY id"));
		assertEquals(List.of("N1|n1", "N2|n2"), TestDatabases.query(bookmark,
				"SELECT emp_name || '|' || note FROM renbera_test.emp_note ORDER BY note"));
	}

	@Test
	void insertsConvertedRowsIntoAnotherConnection() throws Exception {
		Bookmark source = postgres("conv-source");
		Bookmark target = TestDatabases.sqlite("conv-target");
		Entity emp = TestDatabases.table(source, "emp");
		TestDataTableConfig config = config(emp);
		config.setOutputType("5");
		config.setOutputBookmarkName(target.getName());
		config.setOutputSchema("main");
		config.setOutputTable("emp");
		// The row inserted next as id 9 is missing from the expected result, so clean insert mode
		// must clear the target table before it writes.
		config.setCleanInsertMode(true);
		TestDatabases.exec(target, "INSERT INTO emp (id, name) VALUES (9, 'old')");
		run(config, emp);
		// Carol's NULL memo has no delimiter, so it comes out as the whole value Z.
		assertEquals(List.of("1|N1|A|a'b--Z", "2|N2|B|x--Z", "3|N3|A|Z"), TestDatabases.query(target,
				"SELECT id || '|' || name || '|' || kind || '|' || coalesce(memo, '') FROM emp ORDER BY id"));
	}

	@Test
	void writesRunnableUpdateStatementsToSqlFile() throws Exception {
		Bookmark bookmark = postgres("conv-sql");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp);
		File file = File.createTempFile("conv", ".sql");
		config.setOutputType("3");
		config.setOutputFilePath(file.getPath());
		config.setOutputFileCharset("UTF-8");
		run(config, emp);
		// Statements are separated by a semicolon and CRLF. Each one is run back against the
		// database to show that the file can be executed.
		for (String statement : Files.readString(file.toPath(), StandardCharsets.UTF_8).split(";\r\n")) {
			TestDatabases.exec(bookmark, statement);
		}
		assertEquals(List.of("N1", "N2", "N3"), TestDatabases.query(bookmark, "SELECT name FROM renbera_test.emp ORDER BY id"));
	}

	@Test
	void writesConvertedRowsToCsvFile() throws Exception {
		Bookmark bookmark = postgres("conv-csv");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp);
		File file = File.createTempFile("conv", ".csv");
		config.setOutputType("2");
		config.setOutputFilePath(file.getPath());
		config.setOutputFileCharset("UTF-8");
		run(config, emp);
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// Every field is quoted and empty values become empty quotes. Three rows give three lines,
		// so there is no header line.
		assertEquals("\"1\",\"1\",\"N1\",\"A\",\"\",\"\",\"a'b--Z\"", lines.get(0));
		assertEquals(3, lines.size());
	}

	@Test
	void writeFailureOfTheOutputFileIsAnErrorAndIsRecorded() throws Exception {
		Entity emp = TestDatabases.table(postgres("conv-full"), "emp");
		TestDataTableConfig config = config(emp);
		config.setOutputType("3");
		// Writes to /dev/full fail with no space left, so the operation must fail and record an
		// error.
		config.setOutputFilePath("/dev/full");
		GenerationPluginTest.assertFailsAndIsRecordedAsError(new TestDataConversionOperation(config, emp));
	}

	@Test
	void outputPageOpensForAMissingConnectionAndEmptiesItsListsWhenAConnectionFails() throws Exception {
		Bookmark bookmark = postgres("conv-page2");
		// This bookmark points at a database that does not exist, so connecting through it fails.
		Bookmark broken = TestDatabases.bookmark("conv-page2-broken", "org.postgresql.Driver", "jdbc:postgresql://localhost:5432/no_such_database");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp);
		config.setOutputType("5");
		config.setOutputBookmarkName("conv-page2-deleted");
		TestDataConversionWizard wizard = TestDataConversionWizard.create();
		wizard.init(emp.getSchema(), emp);
		TestDataConversionWizardDialog dialog = GenerationPluginTest.open(emp,
				new TestDataConversionWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard));
		try {
			// The combos on the second page, in widget order: the connection, then two lists
			// filled from the chosen connection.
			List<Combo> combos = Dialogs.all((Composite) wizard.getPages()[1].getControl(), Combo.class);
			Combo connections = combos.get(0);
			connections.select(connections.indexOf(bookmark.getName()));
			assertTrue(combos.get(1).getItemCount() > 0);
			// Choosing the broken connection should raise a modal error naming the database.
			// Dialogs.open captures it and closes it, and then both dependent lists must be empty.
			String seen = Dialogs.open(() -> connections.select(connections.indexOf(broken.getName())));
			assertTrue(seen.contains("no_such_database"), seen);
			assertEquals(0, combos.get(1).getItemCount());
			assertEquals(0, combos.get(2).getItemCount());
		} finally {
			dialog.close();
			TestDataConversionWizard.destroy();
		}
	}

	@Test
	void previewConvertsOnlyTheTextAfterTheDelimiter() throws Exception {
		Bookmark bookmark = postgres("conv-preview");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp);
		config.setOutputType("9");
		// Only preview data is expected here: the name of row 1 is still alice in the database.
		StringMatrix preview = run(config, emp).getPreviewData();
		assertEquals("a'b--Z", preview.get("memo", 0));
		assertEquals("x--Z", preview.get("memo", 1));
		// Preview rows are indexed in read order, so index 2 is carol, whose NULL memo becomes Z.
		assertEquals("Z", preview.get("memo", 2));
		assertEquals(List.of("alice"), TestDatabases.query(bookmark, "SELECT name FROM renbera_test.emp WHERE id = 1"));
	}

	@Test
	void freeLicenceStopsAtHundredDistinctRowsOverPagesInEveryOutput() throws Exception {
		Bookmark bookmark = TestDatabases.postgres("conv-licence");
		Bookmark target = TestDatabases.sqlite("conv-licence-target");
		// There are 150 emp rows and 150 matching emp_note rows, which is more than the 100-row
		// limit.
		TestDatabases.exec(bookmark, "INSERT INTO renbera_test.emp (id, name) SELECT i, 'e' || i FROM generate_series(1, 150) i",
				"CREATE TABLE renbera_test.emp_note (emp_name varchar(10), note varchar(20))",
				"INSERT INTO renbera_test.emp_note SELECT 'e' || i, 'n' || i FROM generate_series(1, 150) i");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp);
		IPreferenceStore store = QuantumPlugin.getDefault().getPreferenceStore();
		// With 30 rows per page, the 150 rows span five pages. The limit is reached on the fourth
		// page, after 90 rows plus 10.
		store.setValue(TableView.NUMBER_OF_ROWS_PREFERENCE_NAME, 30);
		try {
			File csv = File.createTempFile("conv", ".csv");
			config.setOutputType("2");
			config.setOutputFilePath(csv.getPath());
			config.setOutputFileCharset("UTF-8");
			run(config, emp);
			// Each output must stop at 100: 100 CSV lines, 100 SQL statements and 100 rows in the
			// SQLite target.
			assertEquals(100, Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8).size());
			File sql = File.createTempFile("conv", ".sql");
			config.setOutputType("3");
			config.setOutputFilePath(sql.getPath());
			run(config, emp);
			assertEquals(100, Files.readString(sql.toPath(), StandardCharsets.UTF_8).split(";\r\n").length);
			config.setOutputType("5");
			config.setOutputBookmarkName(target.getName());
			config.setOutputSchema("main");
			config.setOutputTable("emp");
			run(config, emp);
			assertEquals(List.of("100"), TestDatabases.query(target, "SELECT count(*) FROM emp"));
			// その場の変換: ページごとに検索し直しても、同じ行を二度変換しない。連動して更新した行は数えず、100行目の分も更新する
			config.setOutputType("1");
			// The linked table is added only now, so the file and connection runs above did not
			// use it.
			for (TestDataColumnConfig column : config.getColumnConfigs()) {
				if ("name".equals(column.getColumnName())) {
					((StaticDataType) column.getTestDataType()).getLinkTableUpdateList().add(new LinkTableUpdateTarget("emp_note", "emp_name"));
				}
			}
			assertEquals(100, run(config, emp).getConvertedCount());
			assertEquals(List.of("100"), TestDatabases.query(bookmark, "SELECT count(*) FROM renbera_test.emp WHERE name LIKE 'N%'"));
			assertEquals(List.of("100"), TestDatabases.query(bookmark, "SELECT count(*) FROM renbera_test.emp_note WHERE emp_name LIKE 'N%'"));
		} finally {
			store.setToDefault(TableView.NUMBER_OF_ROWS_PREFERENCE_NAME);
		}
	}
}
