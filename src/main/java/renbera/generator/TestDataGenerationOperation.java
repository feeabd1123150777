/*
 * Generates test rows for one table and sends each row to one output: database inserts, a CSV file
 * that rolls over to numbered files when it grows large, a file of SQL insert statements, an Excel
 * sheet, or an in-memory preview matrix. run drives the whole job. It may first load parent-table
 * rows and pick a random child count for each parent row. It then applies the licence cap and the
 * preview cap, opens the writer for the output type, and loops: build a row with
 * generateOneRowValue, hand it to the matching writer, update progress and check for cancel.
 * Afterwards finalize closes the writers or writes the workbook, and an execution history record
 * is stored with the status code. generatedCount and previewData keep their values after run and
 * are read through the getters.
 */
package renbera.generator;

import renbera.QuantumPlugin;
import renbera.adapters.DatabaseAdapter;
import renbera.generator.cnst.OutputType;
import renbera.generator.report.TestDataExecutionHistory;
import renbera.generator.types.IDBParentType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.model.Schema;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLStandardResultSetResults;
import renbera.util.HeapUtils;
import renbera.util.QuantumUtil;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;
import renbera.util.io.CSVWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * タスク実行の本体クラス
 *
 */
public class TestDataGenerationOperation implements IRunnableWithProgress {
	/**
	 * キャンセル_チェック_ユニット
	 */
	private static final int CANCEL_CHECK_UNIT = 10;

	/**
	 * 準備_メッセージ
	 */
	private static final String TASK_MESSAGE_PREPARE = "準備中です...";

	/**
	 * 実行中_メッセージ
	 */
	private static final String TASK_MESSAGE_EXECUTING = "データ生成中です...";

	/**
	 * ファイルを変更すべきバイト数。
	 * ファイルが上記バイト数より大きい場合、書き込みを一時中止して、新しいファイルで出力する。
	 */
	private static int FILE_CHANGE_BYTES = 1024 * 1024 * 256; // 256M

	private TestDataTableConfig tableConfig;
	private Entity table;
	/**
	 * Counts rows actually emitted; database rows skipped under the ignored-error allowance are
	 * not counted, and nothing in this class resets it between runs.
	 */
	private int generatedCount;
	/**
	 * Created only for preview output; stays null for every other output type.
	 */
	private StringMatrix previewData;


	/**
	 * コンストラクタ。
	 * @param tableConfig テーブルコンフィグ
	 * @param table テーブル
	 */
	public TestDataGenerationOperation(TestDataTableConfig tableConfig, Entity table) {
		this.tableConfig = tableConfig;
		this.table = table;
	}

	/**
	 * タスクの実際を実行。
	 * 終了時に実行履歴を記録する。
	 * @param progressMonitor 進捗表示用
	 * @throws InvocationTargetException 何か異常が発生した場合
	 */
	public void run(IProgressMonitor progressMonitor) throws InvocationTargetException,
	InterruptedException {
		Date startDate = new Date(); // 所要時間など記録するための変数
		// Passed to the history record; it stays 0 only if run returns early in a way none of the
		// shown paths take.
		int status = 0; // success or failure 0:初期値、1：正常終了、2:途中でキャンセルされた、3:エラー

		// 記録用
		CSVWriter csvWriter = null;
		BufferedWriter sqlWriter = null;
		HSSFWorkbook excelWorkbook = null;
		HSSFSheet excelSheet = null;
		// Stays null when no output file path is configured, so the file writers below stay null
		// too and finalize skips them.
		String outFilePath = null;

		try {
			TestDataColumnConfig[] colConfigs = tableConfig.getColumnConfigs();
			long generationCount = tableConfig.getGenerationCount();

			// 子レコードの場合、親レコード毎の生成件数から総件数を算出
			int[] countPerParentList = null;
			// Null when no parent table is configured, the name is blank after stripping the
			// schema, or no column refers to the parent.
			SQLStandardResultSetResults parentTableData = getParentTableDataList();
			if (parentTableData != null) {
				int min = tableConfig.getCountEachParentRecordMin();
				int max = tableConfig.getCountEachParentRecordMax();
				int parentCount = parentTableData.getTotalNumberOfRows();
				// Example: 3 parent rows with min 1 and max 3 could give [2, 1, 3], so
				// generationCount becomes 6 and replaces the configured count.
				countPerParentList = getGenerationCountList(parentCount, min, max);
				generationCount = calcTotal(countPerParentList);
				QuantumLog.getInstance().info(">>>>>>>>>>>>親データ：" + parentCount + "×" + min + "="
						+ generationCount);
			}

			// フリーライセンスでは100個まで
			String licence = QuantumPlugin.getDefault().getLicenceName();
			// The licence cap comes before the preview cap, so a Free preview is limited first to
			// 100 and then to 20.
			if (100 <  generationCount && "Free".equals(licence)) generationCount = 100;

			String outType = tableConfig.getOutputType();
			// プレビューは20件
			if (OutputType.PREVIEW.equals(outType)) {
				generationCount = Math.min(20, generationCount);
				this.previewData = new StringMatrix();
				for (int i = 0; i < colConfigs.length; i++) {
					this.previewData.addHeader(colConfigs[i].getColumnName());
				}
			}

			// プログレスバー設定
			int totalWork = 100;
			// With 100 or more rows the bar has 100 steps and one step per unit rows, e.g. 2500
			// rows gives one tick every 25 rows; with fewer rows each row is one step, e.g. 40
			// rows gives 40 steps.
			double unit = generationCount / 100.0;
			if (generationCount < totalWork) {
				unit = 1;
				if (Integer.MAX_VALUE < generationCount) {
					totalWork = Integer.MAX_VALUE;
				} else {
					totalWork = (int) generationCount;
				}
			}
			System.out.println(">>>>>> generationCount=" + generationCount
					+ ", totalWork=" + totalWork + ", unit=" + unit);
			progressMonitor.beginTask(TASK_MESSAGE_PREPARE, totalWork);
			QuantumLog.getInstance().info(HeapUtils.getHeapInfoAsMegaBytes());

			// DBきろく用とか、何かと利用する変数
			Bookmark bookmark = table.getBookmark();
			Connection conn = bookmark.getConnection();
			DatabaseAdapter dbAdapter = bookmark.getAdapter();

			// 親レコードを参照するgeneratorに親データと親毎の件数を渡す
			if (parentTableData != null) {
				for (int i = 0; i < colConfigs.length; i++) {
					TestDataColumnConfig colConfig = colConfigs[i];
					IGenerator generator = colConfig.getGenerator();
					if (generator instanceof DBParentGenerator) {
						((DBParentGenerator) generator).setParentTableData(parentTableData);
						((DBParentGenerator) generator).setCountEachParentList(countPerParentList);
					}
				}
			}
			System.out.println(">>>>>>>>>>>>>>>>>>tableConfig.initForInsert");
			// Must run before the first generateOneRowValue call, since the generators are used
			// right after it.
			tableConfig.initForInsert(bookmark, outType);

			// もし前データ削除モードなら、全削除
			if (tableConfig.isCleanInsertMode() && OutputType.DATABASE.equals(outType)) {
				String deleteSql = "DELETE FROM " + table.getQualifiedName();
				System.out.println(deleteSql);
				MultiSQLServer.getInstance().execute(bookmark, conn, table, deleteSql);
			}

			// With auto-commit on, each insert is committed on its own, so rows inserted before a
			// later failure or cancel stay in the table.
			bookmark.setAutoCommit(true);

			String orgOutFilePath = tableConfig.getOutputFilePath();
			if (orgOutFilePath != null) {
				outFilePath = orgOutFilePath;
				File file = new File(outFilePath);
				// CSV、SQLファイル、Excelに出力する場合に備えて、出力先を用意しておく
				if (OutputType.CSV_FILE.equals(outType)) {
					csvWriter = new CSVWriter(new OutputStreamWriter(
							new FileOutputStream(outFilePath),
							tableConfig.getOutputFileCharset()),
							tableConfig.getCsvDelimiter(),
							tableConfig.getCsvQuoteChar(),
							tableConfig.getOutputFileLineSeparator()
									.getSeparator());
				} else if (OutputType.SQL_FILE.equals(outType)) {
					sqlWriter = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(outFilePath),
							tableConfig.getOutputFileCharset()));
				} else if (OutputType.EXCEL_FILE.equals(outType)) {
					// 記録先excelのbook、sheetを決定
					if (!file.exists()) {
						excelWorkbook = new HSSFWorkbook();
						excelSheet = excelWorkbook.createSheet(table.getDisplayName());
					} else {
						excelWorkbook = new HSSFWorkbook(new FileInputStream(outFilePath));
						excelSheet = excelWorkbook.getSheet(table.getDisplayName());
						if (excelSheet == null) {
							excelSheet = excelWorkbook.createSheet(table.getDisplayName())	;
						}
					}
				}
			}

			// Sets how often the task name shows the counter: every 10 rows below 1000, every 50
			// from 1000 to 100000, every 100 above that.
			int unitCount = CANCEL_CHECK_UNIT;
			if (100000 < generationCount) {
				unitCount = 100;
			} else if (1000 <= generationCount) {
				unitCount = 50;
			}
			progressMonitor.setTaskName(TASK_MESSAGE_EXECUTING);
			int errorCount = 0;

			int fileNo = 1; // 何個目の出力ファイルを記録しているか
			int work = 0;
			for (int i = 0; i < generationCount; i++) {
				// 1行分の値を生成
				StringMatrix allColumnValues = generateOneRowValue(bookmark,
						parentTableData, colConfigs, outType);

				if (OutputType.DATABASE.equals(outType)) {
					// The first getIgnoreErrorCount failures are logged and skipped; the next one
					// is rethrown and ends the run, e.g. with an allowance of 2 the third failed
					// insert aborts.
					try {
						insertToDB(bookmark, colConfigs, i, allColumnValues);
					} catch (Exception e) {
						errorCount++;
						if (errorCount <= tableConfig.getIgnoreErrorCount()) {
							QuantumLog.getInstance().error(e.getMessage());
							continue;
						}
						throw e;
					}
				} else if (OutputType.CSV_FILE.equals(outType)) {
					// １万レコードごとにファイルのサイズを見て、ファイルをまきかえるべきか判定する
					if (i % 10000 == 0) {
						if (FILE_CHANGE_BYTES < new File(outFilePath).length()) {
							csvWriter.close();
							// 拡張子がなければ末尾に番号を付ける
							int idx = FilenameUtils.indexOfExtension(orgOutFilePath);
							if (idx == -1) {
								idx = orgOutFilePath.length();
							}
							// The first file keeps its configured name; later ones add a
							// four-digit number before the extension, e.g. out.csv, then
							// out_0002.csv, out_0003.csv, and a name with no extension becomes
							// out_0002.
							outFilePath = orgOutFilePath.substring(0, idx) + "_" + StringUtils.leftPad(String.valueOf(++fileNo), 4, '0') + orgOutFilePath.substring(idx);
							csvWriter = new CSVWriter(new OutputStreamWriter(
									new FileOutputStream(outFilePath),
									tableConfig.getOutputFileCharset()),
									tableConfig.getCsvDelimiter(),
									tableConfig.getCsvQuoteChar(),
									tableConfig.getOutputFileLineSeparator()
									.getSeparator());
						}
					}
					writeToCsv(csvWriter, i, allColumnValues);
				} else if (OutputType.SQL_FILE.equals(outType)) {
					writeSqlToFile(sqlWriter, i, dbAdapter, colConfigs, allColumnValues);
				} else if (OutputType.EXCEL_FILE.equals(outType)) {
					writeToExcel(excelSheet, i, allColumnValues);
				} else if (OutputType.PREVIEW.equals(outType)) {
					// プレビュー
					this.previewData.addRowValues(allColumnValues.getRow(0), i);
				}
				generatedCount++;

				work++;
				// unit can be fractional, e.g. 150 rows gives unit 1.5, so a tick comes every
				// second row and the 100 steps are not all used before the final worked(100).
				if (unit <= work) {
					progressMonitor.worked(1);
					work = 0;
				}

				if (generatedCount % unitCount == 0) {
					progressMonitor.setTaskName(TASK_MESSAGE_EXECUTING
							+ "  " + (i + 1)
							+ " / " + generationCount);
				}

				// キャンセルボタンの処理 キャンセルされたら中断
				if (i % CANCEL_CHECK_UNIT == 0 && progressMonitor.isCanceled()) {
					status = 2;
					return;
				}
			}

			// Column widths are sized once, after all rows exist, because sizing depends on the
			// cell contents.
			if (excelSheet != null) {
				for (int i = 0; i < tableConfig.getColumnConfigs().length; i++) {
					excelSheet.autoSizeColumn(i);
				}
			}

			progressMonitor.worked(100);

			status = 1; // 何事もなく終了
		} catch (Throwable e) {
			status = 3;
			throw new InvocationTargetException(e);
		} finally {
			// 閉じられない場合もエラーとして履歴に残す (先に起きた例外があればそれを優先する)
			InvocationTargetException closeError = null;
			try {
				finalize(csvWriter, sqlWriter, excelWorkbook, outFilePath);
			} catch (InvocationTargetException e) {
				if (status != 3) {
					status = 3;
					closeError = e;
				}
			}

			// 実行履歴を書き込み
			try {
				// A failure to store history is printed and swallowed, so it never hides the
				// result of the generation itself.
				TestDataExecutionHistory.insertHistory(tableConfig, startDate, new Date(), status, generatedCount);
			} catch (Exception pe) {
				pe.printStackTrace();
			}
			progressMonitor.done();
			if (closeError != null) {
				// Thrown only after history is stored and the monitor is done.
				throw closeError;
			}
		}
	}

	/**
	 * ある一行のレコードを作成。
	 *  @param bookmark ブックマーク
	 * @param parentTableData 親レコードのデータ
	 * @param colConfigs カラムコンフィグ
	 * @param outType 出力タイプ。DB出力(1)とSQLファイル出力(3)のときのみ、数値以外の値をquoteする。
	 * @return ある一行のレコードを作成した値
	 * @throws NotConnectedException 接続されていない場合
	 * @throws SQLException SQL構文エラー
	 */
	private StringMatrix generateOneRowValue(Bookmark bookmark,
			SQLStandardResultSetResults parentTableData, TestDataColumnConfig[] colConfigs, String outType)
	throws NotConnectedException, SQLException {
		// Headers and values are added column by column into row 0, so each generator receives the
		// columns already generated for the same row through allColumnValues.
		StringMatrix allColumnValues = new StringMatrix();

		for (int j = 0; j < colConfigs.length; j++) {
			TestDataColumnConfig colConfig = colConfigs[j];
			Column column = colConfig.getColumn();
			allColumnValues.addHeader(column.getName());
			IGenerator generator = colConfig.getGenerator();
			String data = generator.generate(bookmark, column, allColumnValues, colConfigs);

			// DB出力用にクオートだけしておく
			if (!column.isNumeric()) {
				boolean isQuote = true;
				if (generator instanceof DateGenerator) {
					isQuote = ((DateGenerator) generator).isQuote();
				}
				if (generator instanceof DBParentGenerator) {
					isQuote = ((DBParentGenerator) generator).isQuote();
				}
				if (isQuote && (OutputType.DATABASE.equals(outType) || OutputType.SQL_FILE.equals(outType))) {
					// DB出力、SQLファイル出力の場合、クオートを付ける
					if (!"null".equals(data) && !"NULL".equals(data)) {
						data = QuantumUtil.quote(data);
					}
				}
			}
			allColumnValues.addAt(column.getName(), data, 0);
		}

		return allColumnValues;
	}

	/**
	 * 親レコードを取得
	 * @return 親レコードのデータ
	 * (親テーブルが選択されていない場合は、
	 * この処理を行う必要はないのでnullを返す)
	 * @throws SQLException SQL構文エラー
	 * @throws NotConnectedException 接続されていない場合
	 */
	private SQLStandardResultSetResults getParentTableDataList()
	throws SQLException, NotConnectedException {
		String parentTableName = tableConfig.getParentTableName();
		if (parentTableName == null) return null;

		// スキーマ名がついている場合、それを除去
		if (parentTableName.indexOf(".") != -1) {
			parentTableName = parentTableName.substring(parentTableName
					.indexOf(".") + 1);
		}
		if (StringUtils.isBlank(parentTableName)) return null;

		// 設定されたスキーマから親テーブルを取得
		Bookmark bookmark = table.getBookmark();
		DatabaseAdapter adapter = bookmark.getAdapter();
		Schema schema = bookmark.getSchema(tableConfig.getSchema());
		Entity parentTable = (Entity) bookmark.getObject(schema, parentTableName);

		TestDataColumnConfig[] colConfigs = tableConfig.getColumnConfigs();
		List<Column> columns = new ArrayList<Column>();
		// where条件は最後に見つかった親参照カラムのものを使う
		IDBParentType dbType = null;
		// Each parent-reference column adds its referenced parent column to the select list, but
		// only the last one found supplies the where clause.
		for (int i = 0; i < colConfigs.length; i++) {
			TestDataColumnConfig colConfig = colConfigs[i];
			if (colConfig.getTestDataType() instanceof IDBParentType) {
				dbType = (IDBParentType) colConfig.getTestDataType();
				String columnName = dbType.getColumnName();
				Column col = parentTable.getColumn(columnName);
				columns.add(col);
			}
		}

		if (0 < columns.size()) {
			String selectQuery = adapter.buildSelect(parentTable, columns.toArray(
					new Column[0]), null);
			String where = dbType.getWhere();
			if (StringUtils.isNotBlank(where)) {
				selectQuery += " where " + where;
			}
			System.out.println(selectQuery);
			// The row limit is Integer.MAX_VALUE, so every matching parent row is loaded into
			// memory.
			SQLStandardResultSetResults results = ((SQLStandardResultSetResults) MultiSQLServer
					.getInstance().execute(bookmark,
							bookmark.getConnection(), parentTable, selectQuery,
							Integer.MAX_VALUE));
			return results;
		}
		return null;
	}

	/**
	 * DBへデータを入れる
	 * @param bookmark ブックマーク
	 * @param colConfigs カラムコンフィグ
	 * @param count 今何個目かを管理する変数
	 * @param allColumnValues すべての列の、今レコードでの値
	 * @throws SQLException SQL構文エラーの場合
	 * @throws NotConnectedException ブックマークに接続していない場合
	 */
	private void insertToDB(Bookmark bookmark, TestDataColumnConfig[] colConfigs, int count, StringMatrix allColumnValues) throws SQLException, NotConnectedException {
		Connection conn = bookmark.getConnection();
		DatabaseAdapter dbAdapter = bookmark.getAdapter();

		// クオート済みの値なので、もっかいクオートは不要
		List<Boolean> isQuotes = new ArrayList<Boolean>(colConfigs.length);
		// buildInsert gets one true flag per column; the values were already quoted for this
		// output type by generateOneRowValue.
		for (int j = 0; j < colConfigs.length; j++) {isQuotes.add(new Boolean(true));}

		String insertQuery = dbAdapter.buildInsert(table, allColumnValues, isQuotes);
		MultiSQLServer.getInstance().execute(bookmark, conn, table, insertQuery);
	}

	/**
	 * CSVに書き込み
	 * @param csvWriter CSVのwriter
	 * @param count 今何個目かを管理する変数
	 * @param allColumnValues すべての列の、今レコードでの値
	 */
	private void writeToCsv(CSVWriter csvWriter, int count, StringMatrix allColumnValues) {
		// Writes only the single row built for this record; no header line is ever written to the
		// CSV file.
		csvWriter.writeNext(allColumnValues.getRow(0));
	}

	/**
	 * Excelに書き込み
	 * @param excelSheet エクセルシート
	 * @param count 今何個目かを管理する変数
	 * @param allColumnValues すべての列の、今レコードでの値
	 */
	private void writeToExcel(HSSFSheet excelSheet, int count, StringMatrix allColumnValues) {
		// The header goes in sheet row 0 on the first call, and data row i goes to sheet row i +
		// 1, e.g. the first generated row lands in row 1.
		if (count == 0) {
			HSSFRow headrow = excelSheet.createRow(0);
			for (int k = 0; k < allColumnValues.getNumColumns(); k++) {
				HSSFCell headcell = headrow.createCell(k);
				headcell.setCellValue(allColumnValues.getHeaderColumn(k));
			}
		}
		HSSFRow row = excelSheet.createRow(count + 1);
		String[] strValues = allColumnValues.getRow(0);
		for (int k = 0; k < allColumnValues.getNumColumns(); k++) {
			HSSFCell cell = row.createCell(k);
			cell.setCellValue(strValues[k]);
		}
	}

	/**
	 * SQLファイルに出力
	 * @param sqlWriter SQLのwriter
	 * @param count 今何個目かを管理する変数
	 * @param dbAdapter DBAdapter。insert文を作るのに必要
	 * @param colConfigs カラムコンフィグ
	 * @param allColumnValues すべての列の、今レコードでの値
	 * @throws IOException ファイル書き込み時エラー
	 */
	private void writeSqlToFile(Writer sqlWriter, int count, DatabaseAdapter dbAdapter, TestDataColumnConfig[] colConfigs,
			StringMatrix allColumnValues) throws IOException {
		List<Boolean> isQuotes = new ArrayList<Boolean>(colConfigs.length);
		for (int j = 0; j < colConfigs.length; j++) {isQuotes.add(new Boolean(true));}
		String insertQuery = dbAdapter.buildInsert(table, allColumnValues, isQuotes);
		// Each statement ends with a semicolon and the configured line separator, so the file can
		// be run as a script.
		sqlWriter.write(insertQuery + ";" + tableConfig.getOutputFileLineSeparator().getSeparator());
	}

	/**
	 * 後始末
	 * @param csvWriter CSVのwriter
	 * @param sqlWriter SQLのwriter
	 * @param excelWorkbook エクセルbook
	 * @param outFilePath 出力ファイルのフルパス
	 * @throws InvocationTargetException ファイル閉じるときにエラーになった場合
	 */
	private void finalize(CSVWriter csvWriter, BufferedWriter sqlWriter,
			HSSFWorkbook excelWorkbook, String outFilePath)
	throws InvocationTargetException {
		// CSV出力の場合、後始末
		if (csvWriter != null) {
			// Only the writer matching the output type was opened by run, so at most one of these
			// branches does any work.
			try {csvWriter.close();} catch (IOException e) {throw new InvocationTargetException(e);}
		}
		if (sqlWriter != null) {
			try {sqlWriter.close();} catch (IOException e) {throw new InvocationTargetException(e);}
		}
		// The workbook is held in memory for the whole run and written to outFilePath only here;
		// an error while closing the stream is only printed.
		if (excelWorkbook != null) {
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(outFilePath);
				excelWorkbook.write(outputStream);
			} catch (IOException e) {throw new InvocationTargetException(e);
			} finally {
				try {
					if (outputStream != null) outputStream.close();
				} catch (IOException e) {e.printStackTrace();}
			}
		}
	}

	/**
	 * 親レコード１件ごとに、紐付ける子レコードの件数を決定する。
	 * 指定された件数の範囲から、ランダムに件数を決定する
	 * @param parentRowCount 親レコードの総件数
	 * @param countMin 子の最小件数
	 * @param countMax 子の最大件数
	 * @return 子レコードの親１レコード毎に対する件数リスト
	 */
	private int[] getGenerationCountList(int parentRowCount, int countMin, int countMax) {
		int[] countList = new int[parentRowCount];
		Random r = new Random();
		// Each count is drawn uniformly from countMin to countMax inclusive, e.g. min 2 and max 5
		// gives nextInt(4) + 2, which is one of 2 to 5. If max is below min the bound is not
		// positive and Random.nextInt throws IllegalArgumentException. Zero parent rows give an
		// empty array.
		for (int i = 0; i < countList.length; i++) {
			if (countMin == countMax) {
				countList[i] = countMax;
			} else {
				countList[i] = r.nextInt(countMax - countMin + 1) + countMin;
			}
		}
		return countList;
	}

	/**
	 * 子レコードの合計件数を算出。
	 * @param countList 親レコード毎の子の件数リスト
	 * @return 合計件数
	 */
	private long calcTotal(int[] countList) {
		// A null or empty list gives a total of 0, so a parent table with no rows produces no
		// child rows.
		if (countList == null) return 0;
		int total = 0;
		for (int i = 0; i < countList.length; i++) {
			total += countList[i];
		}
		return total;
	}

	/**
	 * 生成したレコード件数を返す
	 * @return 生成したレコード件数
	 */
	public int getGeneratedCount() {return generatedCount;}

	/**
	 * Returns null unless run was called with preview output; its rows are indexed in generation
	 * order.
	 */
	public StringMatrix getPreviewData() {return previewData;}
}
