/*
 * Builds test-data generation settings the way the wizard does, then runs
 * TestDataGenerationOperation for each output type used here: "1" inserts into the table, "2"
 * writes a delimited file, "3" an SQL file, "4" an Excel sheet, and "9" only fills a preview.
 * Other tests open the wizard dialog without blocking and drive its widgets to check validation
 * messages, saving and loading of settings files, and copying and pasting of column settings. Each
 * TestDataGenerationWizard.create() is paired with TestDataGenerationWizard.destroy() in a finally
 * block. config and run are also called from the history test.
 */
package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import renbera.generator.DBGenerator;
import renbera.generator.DBParentGenerator;
import renbera.generator.GeneratorUtils;
import renbera.generator.NumberGenerator;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataGenerationOperation;
import renbera.generator.PersonNameGenerator;
import renbera.generator.TestDataTableConfig;
import renbera.generator.TextGenerator;
import renbera.generator.types.IAddressType;
import renbera.generator.types.ICreditCardNoType;
import renbera.generator.types.IDBType;
import renbera.generator.types.IDateType;
import renbera.generator.types.INumericType;
import renbera.generator.types.IPersonNameType;
import renbera.generator.types.ITellType;
import renbera.generator.types.ITextType;
import renbera.generator.types.impl.DBListDataType;
import renbera.generator.types.impl.DBParentDataType;
import renbera.generator.types.impl.NumberDataType;
import renbera.generator.types.impl.PersonNameDataType;
import renbera.generator.types.impl.TextDataType;
import renbera.model.Bookmark;
import renbera.model.Entity;
import renbera.util.StringMatrix;
import renbera.view.bookmark.BookmarkListNode;
import renbera.view.bookmark.BookmarkView;
import renbera.wizards.TestDataGenerationWizard;
import renbera.wizards.TestDataGenerationWizardDialog;
import renbera.wizards.TestDataGenerationWizardPage1;
import renbera.wizards.widget.AbstractGeneratorConfigComposite;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * テストデータ生成: ウィザードが作る既定の設定から、出力先ごとに生成する。
 */
class GenerationPluginTest {

	/** ウィザードと同じ手順で既定の設定を作り、id を連番、dept_id を dept.id の参照にする。 */
	static TestDataTableConfig config(Entity entity, long count) throws Exception {
		// The config returned here is still used after destroy() in the finally block.
		TestDataGenerationWizard wizard = TestDataGenerationWizard.create();
		try {
			// init fills one column config per column of the table, and the loop below then
			// replaces only three of them.
			wizard.init(entity.getSchema(), entity);
			TestDataTableConfig config = wizard.getTestDataTableConfig();
			config.setGenerationCount(count);
			for (TestDataColumnConfig column : config.getColumnConfigs()) {
				// Names are matched exactly, so any other column keeps the wizard's default
				// generator.
				if ("id".equals(column.getColumnName())) {
					NumberDataType type = new NumberDataType();
					type.setSequential(true);
					// The maximum bounds the sequential ids; the CSV and Excel tests show the
					// sequence starting at 1.
					type.setMax(new BigDecimal(99999));
					column.setGenerator(new NumberGenerator(type));
				} else if ("dept_id".equals(column.getColumnName())) {
					DBListDataType type = new DBListDataType();
					// The reference points to the same bookmark and schema, so dept_id values are
					// taken from existing dept.id rows.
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

	/**
	 * Returns the count the operation actually generated, which can be below the configured count;
	 * see the licence test.
	 */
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
		// On PostgreSQL the table is qualified with the renbera_test schema.
		assertEquals(List.of("30"), TestDatabases.query(bookmark, "SELECT count(*) FROM renbera_test.emp"));
		// CHECK の値は、カンマを含む値も1つの値として生成される
		assertEquals(Set.of("A", "B", "C, D"), new HashSet<>(TestDatabases.query(bookmark, "SELECT DISTINCT kind FROM renbera_test.emp")));
		// containsAll only proves every dept_id is one of 1 to 3, not that all three occur.
		assertTrue(Set.of("1", "2", "3").containsAll(TestDatabases.query(bookmark, "SELECT DISTINCT dept_id FROM renbera_test.emp")));
	}

	@Test
	void writesCsvFileWithItsOptions() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-csv");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 5);
		// createTempFile makes an empty file that the operation then writes over.
		File file = File.createTempFile("gen", ".tsv");
		config.setOutputType("2");
		config.setOutputFilePath(file.getPath());
		config.setCsvDelimiter('\t');
		// '\0' as the quote character is why the first field reads as a bare "1" instead of a
		// quoted value.
		config.setCsvQuoteChar('\0');
		config.setOutputFileCharset("UTF-8");
		run(config, emp);
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals(5, lines.size());
		assertEquals("1", lines.get(0).split("\t")[0]);
		// The -1 limit keeps trailing empty fields, so a row ending in empty values still splits
		// into 7, the emp column count.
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
		// The file is read as Windows-31J and cut at ";\r\n", so the test expects each INSERT to
		// end with a semicolon and CRLF; each piece runs against the same SQLite database.
		for (String statement : Files.readString(file.toPath(), java.nio.charset.Charset.forName("Windows-31J")).split(";\r\n")) {
			TestDatabases.exec(bookmark, statement);
		}
		// A count of 4 shows that every generated statement ran and inserted one row.
		assertEquals(List.of("4"), TestDatabases.query(bookmark, "SELECT count(*) FROM emp"));
	}

	@Test
	void writesExcelSheetWithHeader() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-xls");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 3);
		File file = File.createTempFile("gen", ".xls");
		// Only the path is kept, so the operation creates the workbook file itself.
		file.delete();
		config.setOutputType("4");
		config.setOutputFilePath(file.getPath());
		run(config, emp);
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
			// The sheet is named after the table; row 0 is the header and rows 1 to 3 hold the 3
			// rows, so row 3 column 0 is the third id, "3", stored as text.
			HSSFSheet sheet = workbook.getSheet("emp");
			assertEquals("id", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("3", sheet.getRow(3).getCell(0).getStringCellValue());
		}
	}

	@Test
	void writeFailureOfTheOutputFileIsAnErrorAndIsRecorded() throws Exception {
		Entity emp = TestDatabases.table(TestDatabases.sqlite("gen-full"), "emp");
		TestDataTableConfig config = config(emp, 5);
		config.setOutputType("2");
		// On Linux, every write to /dev/full fails for lack of space, so opening succeeds but
		// writing fails.
		config.setOutputFilePath("/dev/full");
		assertFailsAndIsRecordedAsError(new TestDataGenerationOperation(config, emp));
	}

	/** 実行が例外で終わり、進捗を終え、実行履歴に状態 3 (エラー) で残ることを確かめます。 */
	static void assertFailsAndIsRecordedAsError(IRunnableWithProgress operation) throws Exception {
		// A one-element array lets the anonymous monitor record the call, since a captured local
		// must be effectively final.
		boolean[] done = new boolean[1];
		// Per IRunnableWithProgress, the operation's failure arrives wrapped in
		// InvocationTargetException.
		assertThrows(InvocationTargetException.class, () -> operation.run(new NullProgressMonitor() {
			public void done() {
				done[0] = true;
			}
		}));
		// done() must still have been called even though the run failed.
		assertTrue(done[0]);
		// The history lives in an SQLite file in the plugin's state location; the newest row by
		// executionId is read.
		String file = QuantumPlugin.getDefault().getStateLocation().append("testdata_exec_history.s3db").toOSString();
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file);
				ResultSet rs = connection.createStatement().executeQuery("SELECT status FROM history ORDER BY executionId DESC")) {
			// The result of next() is not checked, so an empty history makes getInt throw.
			rs.next();
			assertEquals(3, rs.getInt(1));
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
		// 50 rows are configured but the preview holds 20.
		assertEquals(20, preview.size());
		// Index 3 of the header row is the kind column.
		assertEquals("kind", preview.getHeaderColumn(3));
		// Row 19 is the last preview row.
		assertTrue(Set.of("A", "B").contains(preview.get("kind", 19)));
		// Preview mode leaves the table empty.
		assertEquals(List.of("0"), TestDatabases.query(bookmark, "SELECT count(*) FROM emp"));
	}

	@Test
	void freeLicenceStopsAtHundredRows() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-licence");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 150);
		config.setOutputType("1");
		// 150 rows are requested, but the operation stops at 100 and inserts exactly those.
		assertEquals(100, run(config, emp));
		assertEquals(List.of("100"), TestDatabases.query(bookmark, "SELECT count(*) FROM emp"));
	}

	/** ブックマークビューでテーブルを選び、ウィザードのダイアログを開いたままにします。 */
	private static TestDataGenerationWizardDialog open(TestDataGenerationWizard wizard) throws Exception {
		return open(wizard.getTable(), new TestDataGenerationWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard));
	}

	/**
	 * Generic so any WizardDialog subclass can be opened the same way; blocking is turned off so
	 * open returns at once and the caller drives the widgets, then must close the dialog.
	 */
	static <D extends WizardDialog> D open(Entity table, D dialog) throws Exception {
		BookmarkView view = (BookmarkView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(BookmarkView.ID);
		BookmarkListNode.getInstance().refresh();
		// Selects the table's node in the bookmark tree before the dialog opens.
		BookmarkViewPluginTest.select(view, BookmarkViewPluginTest.node(table.getBookmark(), table.getSchema(), "テーブル", table.getName()));
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** 名前の一致するグループの最初のテキスト */
	static Text text(Composite composite, String group) {
		// Returns the first matching Group in Dialogs.all order, and fails the test with the group
		// name if none matches.
		for (Group found : Dialogs.all(composite, Group.class)) {
			if (group.equals(found.getText())) {
				return Dialogs.find(found, Text.class);
			}
		}
		throw new AssertionError(group);
	}

	private static void press(TestDataGenerationWizardDialog dialog, String label) {
		// Sends a bare Selection event to the button found by its label, which runs that button's
		// listeners as a click would.
		Dialogs.button(dialog.getShell(), label).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void parentTableListIsOfTheTablesSchemaAndMakesChildRowsForEachParentRow() throws Exception {
		Bookmark bookmark = TestDatabases.postgres("gen-parent");
		Entity emp = TestDatabases.table(bookmark, "emp");
		TestDataTableConfig config = config(emp, 1);
		for (TestDataColumnConfig column : config.getColumnConfigs()) {
			if ("dept_id".equals(column.getColumnName())) {
				// DBParentDataType makes dept_id follow the rows of the parent table dept, using
				// its id column.
				DBParentDataType type = new DBParentDataType();
				type.setTableName("dept");
				type.setColumnName("id");
				column.setGenerator(new DBParentGenerator(type));
			}
		}
		TestDataGenerationWizard wizard = TestDataGenerationWizard.create();
		wizard.init(emp.getSchema(), emp);
		TestDataGenerationWizardDialog dialog = open(wizard);
		try {
			// 親テーブルの一覧は、検索パスの外にある emp のスキーマのテーブルとビュー
			List<String> parents = new ArrayList<>();
			for (Combo combo : Dialogs.all(dialog.getShell(), Combo.class)) {
				// The parent combo is recognised by an empty first item; if several combos match,
				// the last one wins.
				if (combo.getItemCount() > 0 && combo.getItem(0).isEmpty()) {
					parents = Arrays.asList(combo.getItems());
				}
			}
			assertEquals(List.of("", "dept", "emp_view"), parents);

			// 親を選んで最小件数を空にすると、無料版の注意の後にページのメッセージが出てページに留まる
			Combo parent = Dialogs.find(dialog.getShell(), Combo.class);
			parent.select(1);
			// select() does not notify listeners, so the Selection event is sent to make the page
			// react.
			parent.notifyListeners(SWT.Selection, new Event());
			text(dialog.getShell(), "親テーブル").setText("");
			String[] second = new String[1];
			// The outer open captures the first message and the inner one captures the message
			// shown after it, and the check runs on both texts joined.
			String seen = Dialogs.open(() -> second[0] = Dialogs.open(() -> press(dialog, IDialogConstants.NEXT_LABEL)));
			assertTrue((seen + second[0]).contains("親1レコードあたりの生成件数には1以上の整数を入力してください。"), seen + second[0]);
			// Still being on page 0 shows that Next was refused.
			assertEquals(wizard.getPages()[0], dialog.getCurrentPage());
		} finally {
			dialog.close();
			TestDataGenerationWizard.destroy();
		}
		// With a parent table, each of the 3 dept rows gets exactly 2 child rows, so 6 are
		// inserted even though the generation count was set to 1.
		config.setParentTableName("dept");
		config.setCountEachParentRecordMin(2);
		config.setCountEachParentRecordMax(2);
		config.setOutputType("1");
		assertEquals(6, run(config, emp));
		assertEquals(List.of("1:2", "2:2", "3:2"), TestDatabases.query(bookmark,
				"SELECT dept_id || ':' || count(*) FROM renbera_test.emp GROUP BY dept_id ORDER BY dept_id"));
	}

	@Test
	void settingsSavedToFileAndOpenedInAnotherWizardGenerateTheSameKindOfData() throws Exception {
		Entity emp = TestDatabases.table(TestDatabases.sqlite("gen-xml"), "emp");
		File file = File.createTempFile("settings", ".xml");
		file.delete();
		TestDataTableConfig config = config(emp, 20);
		// Column 2 is the name column, which the preview check at the end reads.
		config.getColumnConfigs()[2].setGenerator(new PersonNameGenerator(new PersonNameDataType()));
		// The file path is set before the dialog opens.
		config.setConfigXmlFilePath(file.getPath());
		TestDataGenerationWizard wizard = TestDataGenerationWizard.create();
		wizard.init(emp.getSchema(), emp);
		TestDataGenerationWizardDialog dialog = open(wizard);
		try {
			// 保存のダイアログには前回のファイルが入っている
			Dialogs.answerFileDialog(false);
			// The label, spaces included, must match the button text exactly.
			String seen = Dialogs.open(() -> press(dialog, " 保存 "));
			assertTrue(seen.contains("設定ファイルを保存しました。"), seen);
		} finally {
			dialog.close();
			TestDataGenerationWizard.destroy();
		}

		// 別の接続の同じ名前のテーブルで、既定の設定に保存したファイルを開く
		Entity other = TestDatabases.table(TestDatabases.sqlite("gen-xml-open"), "emp");
		TestDataGenerationWizard opening = TestDataGenerationWizard.create();
		opening.init(other.getSchema(), other);
		TestDataGenerationWizardDialog openingDialog = open(opening);
		// The config is taken before Open is pressed and used after destroy(), so the test relies
		// on loading to fill this same object.
		TestDataTableConfig loaded = opening.getTestDataTableConfig();
		try {
			Dialogs.answerFileDialog(true);
			String seen = Dialogs.open(() -> press(openingDialog, " 開く "));
			assertTrue(seen.contains("設定ファイルをロードしました。"), seen);
		} finally {
			openingDialog.close();
			TestDataGenerationWizard.destroy();
		}
		loaded.setOutputType("9");
		TestDataGenerationOperation operation = new TestDataGenerationOperation(loaded, other);
		operation.run(new NullProgressMonitor());
		StringMatrix preview = operation.getPreviewData();
		// Passes unless every hired value equals today's date, for example when all 20 rows would
		// share a single default date.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		Set<String> dates = new HashSet<>(preview.getColumn("hired"));
		assertTrue(dates.size() > 1 || !dates.contains(today), dates.toString());
		for (String value : preview.getColumn("name")) {
			// Every name must contain U+3000, the ideographic space, which the test treats as the
			// sign that the person-name setting survived saving and loading.
			assertTrue(value.contains("\u3000"), value);
		}
	}

	@Test
	void settingsThatWouldFailShowTheirMessageAndStayOnThePage() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("gen-check");
		// Column 0 is id, and columns 1 to 8 take one data type each, in the order of the types
		// array.
		TestDatabases.exec(bookmark, "CREATE TABLE sample (id integer PRIMARY KEY, num numeric, person text, address text,"
				+ " tel text, card text, hired date, memo text, dept_id integer)");
		Entity sample = TestDatabases.table(bookmark, "sample");
		TestDataGenerationWizard wizard = TestDataGenerationWizard.create();
		wizard.init(sample.getSchema(), sample);
		// 各列のデータタイプを選んだときの既定の設定 (住所は都道府県、テキストは固定5バイト、DB参照は別の接続の dept.id)
		TestDataColumnConfig[] columns = wizard.getTestDataTableConfig().getColumnConfigs();
		Class<?>[] types = { INumericType.class, IPersonNameType.class, IAddressType.class, ITellType.class,
				ICreditCardNoType.class, IDateType.class, ITextType.class, IDBType.class };
		for (int i = 0; i < types.length; i++) {
			// createNewGenerator supplies each type's default generator for the column, skipping
			// id at index 0.
			columns[i + 1].setGenerator(GeneratorUtils.createNewGenerator(types[i], columns[i + 1].getColumn()));
		}
		((IAddressType) columns[3].getTestDataType()).setAddPref(true);
		// Column 7 becomes fixed-size text of 5 bytes, so the 7-character value "ABCDEFG" tried
		// below is too long.
		TextDataType fixed = (TextDataType) columns[7].getTestDataType();
		fixed.setRandomSize(false);
		fixed.setStaticByteSize(5);
		DBListDataType reference = (DBListDataType) columns[8].getTestDataType();
		// The reference points to dept.id in a different bookmark than the one that holds sample.
		reference.setBookmarkName(TestDatabases.sqlite("gen-check-other").getName());
		reference.setSchema("main");
		reference.setTableName("dept");
		reference.setColumnNames(new String[] { "id" });
		TestDataGenerationWizardDialog dialog = open(wizard);
		try {
			TestDataGenerationWizardPage1 page1 = (TestDataGenerationWizardPage1) wizard.getPages()[0];
			List<AbstractGeneratorConfigComposite> composites = page1.getConfigCompo().getOneColumnConfigCompoList();
			// Composites 1 to 6 each get a blank NULL rate in turn, and each blank must be refused
			// on its own.
			for (int i = 1; i <= 6; i++) {
				assertNextShows(dialog, text(composites.get(i), "NULL率"), "", "NULL率を入力してください。");
			}
			assertNextShows(dialog, text(composites.get(7), "固定値"), "ABCDEFG", "プリフィックスとサフィックスはバイト数以内に設定してください。");
			// No dept row has an id above 99, so the reference finds no data.
			assertNextShows(dialog, text(composites.get(8), "データ抽出条件(SQL)"), "id > 99", "参照データが1件も存在しません。");

			// 自分の接続に戻して保存すると、別の接続の名前は残らない
			for (Combo combo : Dialogs.all(composites.get(8), Combo.class)) {
				if (combo.indexOf(bookmark.getName()) != -1) {
					combo.select(combo.indexOf(bookmark.getName()));
				}
			}
			// Saving copies widget values into the config: the table stays "dept" and the bookmark
			// name becomes null for the table's own connection.
			page1.saveTableConfig();
			assertEquals("dept", reference.getTableName());
			assertNull(reference.getBookmarkName());
		} finally {
			dialog.close();
			TestDataGenerationWizard.destroy();
		}
	}

	/** 値を変えて次へを押すと、その列のメッセージが出てページに留まることを確かめ、値を戻します。 */
	private static void assertNextShows(TestDataGenerationWizardDialog dialog, Text text, String value, String message) {
		// The old value is restored only after both assertions pass, so the page is valid again
		// for the next check.
		String old = text.getText();
		text.setText(value);
		IWizardPage page = dialog.getCurrentPage();
		String seen = Dialogs.open(() -> press(dialog, IDialogConstants.NEXT_LABEL));
		assertTrue(seen.contains(message), seen);
		assertEquals(page, dialog.getCurrentPage());
		text.setText(old);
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
		TestDataGenerationWizardDialog dialog = open(wizard);
		try {
			// 画面でひらがなに変えてからコピーし、コピーの後でカタカナに変えて保存する
			TestDataGenerationWizardPage1 page1 = (TestDataGenerationWizardPage1) wizard.getPages()[0];
			Composite name = page1.getConfigCompo().getOneColumnConfigCompoList().get(2);
			Table table = Dialogs.find(dialog.getShell(), Table.class);
			// setSelection sends no events, so the radio state counts only when the composite is
			// copied or saved.
			check(name, "ひらがな", "アルファベット");
			// The copy is taken while hiragana is chosen; katakana is chosen afterwards and saved
			// for column 2, while row 6 (memo) receives the pasted copy.
			chooseFromMenu(table, 2, "このカラムの設定内容をコピーする");
			check(name, "カタカナ", "ひらがな");
			page1.saveTableConfig();
			chooseFromMenu(table, 6, "このカラムに設定内容を貼り付ける");
			config.setOutputType("9");
			TestDataGenerationOperation operation = new TestDataGenerationOperation(config, emp);
			operation.run(new NullProgressMonitor());
			for (String memo : operation.getPreviewData().getColumn("memo")) {
				// The range ぁ to ん plus the long-vowel mark ー matches hiragana only, so every memo
				// shows that the pasted settings are the copy taken before the change.
				assertTrue(memo.matches("[ぁ-んー]+"), memo);
			}
		} finally {
			dialog.close();
			TestDataGenerationWizard.destroy();
		}
	}

	/** ラジオボタンを選び直します。 */
	private static void check(Composite composite, String on, String off) {
		Dialogs.button(composite, on).setSelection(true);
		Dialogs.button(composite, off).setSelection(false);
	}

	/** 表の行を選び、その右クリックメニューの項目を実行します。 */
	private static void chooseFromMenu(Table table, int row, String text) {
		// Selecting the row and sending Selection lets the table's listeners pick the column
		// before the menu is shown and its items are built.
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
		// Fails with the label when no menu item has that text.
		throw new AssertionError(text);
	}
}
