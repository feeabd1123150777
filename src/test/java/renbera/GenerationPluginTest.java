package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import renbera.generator.DBGenerator;
import renbera.generator.DBParentGenerator;
import renbera.generator.NumberGenerator;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataGenerationOperation;
import renbera.generator.PersonNameGenerator;
import renbera.generator.TestDataTableConfig;
import renbera.generator.TextGenerator;
import renbera.generator.types.impl.DBListDataType;
import renbera.generator.types.impl.DBParentDataType;
import renbera.generator.types.impl.NumberDataType;
import renbera.generator.types.impl.PersonNameDataType;
import renbera.generator.types.impl.TextDataType;
import renbera.model.Bookmark;
import renbera.model.Entity;
import renbera.util.StringMatrix;
import renbera.wizards.TestDataGenerationWizard;
import renbera.wizards.TestDataGenerationWizardDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.thoughtworks.xstream.XStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * テストデータ生成: ウィザードが作る既定の設定から、出力先ごとに生成する。
 */
class GenerationPluginTest {

	/** ウィザードと同じ手順で既定の設定を作り、id を連番、dept_id を dept.id の参照にする。 */
	static TestDataTableConfig config(Entity entity, long count) throws Exception {
		TestDataGenerationWizard wizard = TestDataGenerationWizard.create();
		try {
			wizard.init(entity.getSchema(), entity);
			TestDataTableConfig config = wizard.getTestDataTableConfig();
			config.setGenerationCount(count);
			for (TestDataColumnConfig column : config.getColumnConfigs()) {
				if ("id".equals(column.getColumnName())) {
					NumberDataType type = new NumberDataType();
					type.setSequential(true);
					type.setMax(new BigDecimal(99999));
					column.setGenerator(new NumberGenerator(type));
				} else if ("dept_id".equals(column.getColumnName())) {
					DBListDataType type = new DBListDataType();
					type.setBookmarkName(entity.getBookmark().getName());
					type.setSchema(entity.getSchema());
					type.setTableName("dept");
					type.setColumnNames(new String[] { "id" });
					column.setGenerator(new DBGenerator(type));
				} else if ("memo".equals(column.getColumnName())) {
					column.setGenerator(new TextGenerator(new TextDataType(20)));
				}
			}
			return config;
		} finally {
			TestDataGenerationWizard.destroy();
		}
	}

	static int run(TestDataTableConfig config, Entity entity) throws Exception {
		TestDataGenerationOperation operation = new TestDataGenerationOperation(config, entity);
		operation.run(new NullProgressMonitor());
		return operation.getGeneratedCount();
	}

	@Test
	void insertsIntoPostgresTableWithCheckAndForeignKey() throws Exception {
		Bookmark bookmark = TestDatabases.postgres("gen-pg");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 30);
		config.setOutputType("1");
		assertEquals(30, run(config, emp));
		assertEquals(List.of("30"), TestDatabases.query(bookmark, "SELECT count(*) FROM renbera_test.emp"));
		assertEquals(Set.of("A", "B"), new HashSet<>(TestDatabases.query(bookmark, "SELECT DISTINCT kind FROM renbera_test.emp")));
		assertTrue(Set.of("1", "2", "3").containsAll(TestDatabases.query(bookmark, "SELECT DISTINCT dept_id FROM renbera_test.emp")));
	}

	@Test
	void writesCsvFileWithItsOptions() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-csv");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 5);
		File file = File.createTempFile("gen", ".tsv");
		config.setOutputType("2");
		config.setOutputFilePath(file.getPath());
		config.setCsvDelimiter('\t');
		config.setCsvQuoteChar('\0');
		config.setOutputFileCharset("UTF-8");
		run(config, emp);
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals(5, lines.size());
		assertEquals("1", lines.get(0).split("\t")[0]);
		assertEquals(7, lines.get(4).split("\t", -1).length);
	}

	@Test
	void writesSqlFileOfRunnableInserts() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-sql");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 4);
		File file = File.createTempFile("gen", ".sql");
		config.setOutputType("3");
		config.setOutputFilePath(file.getPath());
		run(config, emp);
		for (String statement : Files.readString(file.toPath(), java.nio.charset.Charset.forName("Windows-31J")).split(";\r\n")) {
			TestDatabases.exec(bookmark, statement);
		}
		assertEquals(List.of("4"), TestDatabases.query(bookmark, "SELECT count(*) FROM emp"));
	}

	@Test
	void writesExcelSheetWithHeader() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-xls");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 3);
		File file = File.createTempFile("gen", ".xls");
		file.delete();
		config.setOutputType("4");
		config.setOutputFilePath(file.getPath());
		run(config, emp);
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
			HSSFSheet sheet = workbook.getSheet("emp");
			assertEquals("id", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("3", sheet.getRow(3).getCell(0).getStringCellValue());
		}
	}

	@Test
	void previewShowsAtMostTwentyRowsAndWritesNothing() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-preview");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 50);
		config.setOutputType("9");
		TestDataGenerationOperation operation = new TestDataGenerationOperation(config, emp);
		operation.run(new NullProgressMonitor());
		StringMatrix preview = operation.getPreviewData();
		assertEquals(20, preview.size());
		assertEquals("kind", preview.getHeaderColumn(3));
		assertTrue(Set.of("A", "B").contains(preview.get("kind", 19)));
		assertEquals(List.of("0"), TestDatabases.query(bookmark, "SELECT count(*) FROM emp"));
	}

	@Test
	void freeLicenceStopsAtHundredRows() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-licence");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 150);
		config.setOutputType("1");
		assertEquals(100, run(config, emp));
		assertEquals(List.of("100"), TestDatabases.query(bookmark, "SELECT count(*) FROM emp"));
	}

	@Test
	void parentModeMakesChildRowsForEachParentRow() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-parent");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 1);
		config.setParentTableName("dept");
		config.setCountEachParentRecordMin(2);
		config.setCountEachParentRecordMax(2);
		for (TestDataColumnConfig column : config.getColumnConfigs()) {
			if ("dept_id".equals(column.getColumnName())) {
				DBParentDataType type = new DBParentDataType();
				type.setTableName("dept");
				type.setColumnName("id");
				column.setGenerator(new DBParentGenerator(type));
			}
		}
		config.setOutputType("1");
		assertEquals(6, run(config, emp));
		assertEquals(List.of("1:2", "2:2", "3:2"), TestDatabases.query(bookmark,
				"SELECT dept_id || ':' || count(*) FROM emp GROUP BY dept_id ORDER BY dept_id"));
	}
	@Test
	void settingsSavedAsXmlLoadBackAndGenerateTheSameKindOfData() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-xml");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 20);
		TestDataColumnConfig name = config.getColumnConfigs()[2];
		name.setGenerator(new PersonNameGenerator(new PersonNameDataType()));
		File file = File.createTempFile("settings", ".xml");
		// 設定ファイルの保存と読み込み (AbstractTestDataWizardPage1 と同じ XStream の使い方)
		try (Writer writer = new FileWriter(file)) {
			new XStream().toXML(config, writer);
		}
		XStream xstream = new XStream();
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "renbera.**" });
		TestDataTableConfig loaded;
		try (Reader reader = new FileReader(file)) {
			loaded = (TestDataTableConfig) xstream.fromXML(reader);
		}
		TestDataTableConfig current = config(emp, 20);
		for (int i = 0; i < current.getColumnConfigs().length; i++) {
			current.getColumnConfigs()[i].setGenerator(loaded.getColumnConfigs()[i].getGenerator());
		}
		current.setOutputType("9");
		TestDataGenerationOperation operation = new TestDataGenerationOperation(current, emp);
		operation.run(new NullProgressMonitor());
		StringMatrix preview = operation.getPreviewData();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		Set<String> dates = new HashSet<>(preview.getColumn("hired"));
		assertTrue(dates.size() > 1 || !dates.contains(today), dates.toString());
		for (String value : preview.getColumn("name")) {
			assertTrue(value.contains("\u3000"), value);
		}
	}

	@Test
	void columnSettingsCopiedAndPastedOntoAnotherColumnGenerateTheSameWay() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-paste");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataGenerationWizard wizard = TestDataGenerationWizard.create();
		wizard.init(emp.getSchema(), emp);
		TestDataTableConfig config = wizard.getTestDataTableConfig();
		TextDataType fixed = new TextDataType(10);
		fixed.setRandomSize(false);
		fixed.setStaticByteSize(4);
		config.getColumnConfigs()[2].setGenerator(new TextGenerator(fixed));
		TestDataGenerationWizardDialog dialog = new TestDataGenerationWizardDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Table table = Dialogs.find(dialog.getShell(), Table.class);
			chooseFromMenu(table, 2, "このカラムの設定内容をコピーする");
			chooseFromMenu(table, 6, "このカラムに設定内容を貼り付ける");
			config.setOutputType("9");
			TestDataGenerationOperation operation = new TestDataGenerationOperation(config, emp);
			operation.run(new NullProgressMonitor());
			for (String memo : operation.getPreviewData().getColumn("memo")) {
				assertTrue(memo.matches("[A-Za-z]{4}"), memo);
			}
		} finally {
			dialog.close();
			TestDataGenerationWizard.destroy();
		}
	}

	/** 表の行を選び、その右クリックメニューの項目を実行します。 */
	private static void chooseFromMenu(Table table, int row, String text) {
		table.setSelection(row);
		table.notifyListeners(SWT.Selection, new Event());
		Menu menu = table.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText())) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError(text);
	}
}
