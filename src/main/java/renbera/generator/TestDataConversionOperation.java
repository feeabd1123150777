/*
 * Converts the rows of one table into generated test data and sends them to the destination set by
 * the configured output type: UPDATE statements on the source table, INSERTs into a table of
 * another bookmark, a CSV file, a SQL script file, or an in-memory preview matrix. run reads the
 * source rows page by page, ordered by primary key, and passes each page to the writer for the
 * output type. Every writer builds each row through generateOneRowValue, which asks each column's
 * generator for a value and then applies partial conversion and quoting. The running total
 * convertedCount is shared state: each page writer adds its own in-page count to it when checking
 * the 100-row cap for non-Professional licences and the cancel interval. After run finishes,
 * getConvertedCount and getPreviewData expose the results.
 */
package renbera.generator;

import renbera.QuantumPlugin;
import renbera.adapters.DatabaseAdapter;
import renbera.generator.cnst.OutputType;
import renbera.generator.cnst.PartialConversionType;
import renbera.generator.report.TestDataExecutionHistory;
import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.IPartialConversion;
import renbera.generator.types.ITestDataType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.model.Column;
import renbera.model.DatabaseObject;
import renbera.model.Entity;
import renbera.model.Schema;
import renbera.model.Table;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLResultSetResults;
import renbera.sql.SQLStandardResultSetResults;
import renbera.sql.SQLUpdateResults;
import renbera.util.HeapUtils;
import renbera.util.ModelUtil;
import renbera.util.QuantumUtil;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;
import renbera.util.io.CSVWriter;
import renbera.util.sql.TypesHelper;

import java.io.BufferedWriter;
import java.io.File;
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

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Implements IRunnableWithProgress, so the whole conversion runs inside run with a progress
 * monitor. tableConfig and table are fixed at construction, while convertedCount and previewData
 * hold the results of the last run.
 */
public class TestDataConversionOperation implements IRunnableWithProgress {
	/** キャンセルチェック間隔 */
	private static final int CANCEL_CHECK_UNIT = 10;
	private static final String TASK_MESSAGE_PREPARE = "準備中です...";
	private static final String TASK_MESSAGE_EXECUTING = "データ変換中です...";
	/** CSVファイルを分割するファイルサイズ */
	private static int FILE_CHANGE_BYTES = 256 * 1024 * 1024;
	/** 設定値 */
	private TestDataTableConfig tableConfig;
	/** 変換対象テーブル */
	private Entity table;
	/** 変換成功件数 */
	private int convertedCount;
	/** ライセンス名 */
	private String licenceName;
	/** Previewデータ */
	private StringMatrix previewData;

	/**
	 * コンストラクタ
	 * @param tableConfig 設定値
	 * @param table テーブル
	 */
	public TestDataConversionOperation(TestDataTableConfig tableConfig, Entity table) {
		this.tableConfig = tableConfig;
		this.table = table;
		// The licence name is read once here, so every run of this instance uses the value taken
		// at construction.
		this.licenceName = QuantumPlugin.getDefault().getLicenceName();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor progressMonitor) throws InvocationTargetException,
			InterruptedException {
		// Start time for the execution history written in the finally block.
		Date startDate = new Date();
		// Status recorded in the history. It stays 0 unless it is set to 1 when the page loop
		// stops normally or at the licence cap, to 2 on cancellation, or to 3 on any error,
		// including a failure to close the output file.
		int status = 0;
		CSVWriter csvWriter = null;
		BufferedWriter sqlWriter = null;
		int convertTargetCount = 0;
		convertedCount = 0;
		String outFilePath = null;

		try {
			Bookmark bookmark = table.getBookmark();
			Connection conn = bookmark.getConnection();
			DatabaseAdapter dbAdapter = bookmark.getAdapter();
			TestDataColumnConfig[] colConfigs = tableConfig.getColumnConfigs();
			// プレビューの場合は件数は20件
			if(OutputType.PREVIEW.equals(tableConfig.getOutputType())){
				convertTargetCount = Math.min(20, convertTargetCount);

				// The preview gets one header per configured column before any page is read, so it
				// has headers even when no rows are produced.
				previewData = new StringMatrix();
				for (int i = 0; i < colConfigs.length; i++) {
					previewData.addHeader(colConfigs[i].getColumnName());
				}
			} else {
				// Counts the rows of the table. For non-Professional licences the target is then
				// clamped to 100, so 5000 becomes 100.
				convertTargetCount = getTargetTableCount(bookmark, conn);
				QuantumLog.getInstance().info("変換対象件数=" + convertTargetCount);

				if (100 < convertTargetCount && !"Professional".equals(licenceName)) {
					convertTargetCount = 100;
				}
			}

			// Progress is scaled to 100 work units, and unit is the number of rows in one unit.
			// For example, 5000 rows give a unit of 50, so the writers call worked(1) after every
			// 50 rows.
			final int totalWork = 100;
			double unit = convertTargetCount / (double) totalWork;
			int max = totalWork;
			// 変換対象件数がtotalWorkより下回る場合、totalWork=変換対応件数
			if (convertTargetCount < totalWork) {
				// With fewer rows than units, each row is one unit and the task length is the row
				// count. For example, 40 rows give max 40 and unit 1.
				unit = 1;

				if (Integer.MAX_VALUE < convertTargetCount) {
					max = Integer.MAX_VALUE;
				} else {
					max = convertTargetCount;
				}

			}
			QuantumLog.getInstance().info(">>>>>> convertTargetCount=" + convertTargetCount + ", totalWork=" + max +", unit=" + unit);
			progressMonitor.beginTask(TASK_MESSAGE_PREPARE, max);

			QuantumLog.getInstance().info(HeapUtils.getHeapInfoAsMegaBytes());
			
			String outputType = tableConfig.getOutputType();
			// Prepares the configuration for the output type before any output is opened or the
			// delete below runs.
			tableConfig.initForInsert(bookmark, outputType);
			// In clean-insert mode with another database as the target, every row of the output
			// table is deleted first, before any page is inserted. The delete uses the output
			// bookmark's own connection.
			if (tableConfig.isCleanInsertMode() && OutputType.DATABASE_INSERT_OTHERDB.equals(outputType)) {
				String query = "DELETE FROM " + tableConfig.getOutputSchema() + "." +  tableConfig.getOutputTable();
				System.out.println(query);
				Bookmark outputBookmark = BookmarkCollection.getInstance().find(tableConfig.getOutputBookmarkName());
				MultiSQLServer.getInstance().execute(outputBookmark, outputBookmark.getConnection(), null, query);
			}
			String orgOutFilePath = tableConfig.getOutputFilePath();
			// Writers are opened only when an output path is configured. Both use the configured
			// charset, and the CSV writer also takes the delimiter, quote character and line
			// separator.
			if (orgOutFilePath != null) {
				outFilePath = orgOutFilePath;
				if (OutputType.CSV_FILE.equals(outputType)) {
					csvWriter = new CSVWriter(new OutputStreamWriter(new FileOutputStream(outFilePath), tableConfig.getOutputFileCharset())
						, tableConfig.getCsvDelimiter()
						, tableConfig.getCsvQuoteChar()
						, tableConfig.getOutputFileLineSeparator().getSeparator());
				}else if (OutputType.SQL_FILE.equals(outputType)) {
					sqlWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFilePath), tableConfig.getOutputFileCharset()));
				}
			}

			bookmark.setAutoCommit(true);
			// 進捗表示を更新する間隔
			int cancelCounter = CANCEL_CHECK_UNIT;
			// 処理件数が10万件を超えると、更新間隔を10倍に
			if (100000 < convertTargetCount) {
				cancelCounter = 100;
			} else if (1000 <= convertTargetCount) {
				// 処理件数が1000件以上は、更新間隔を5倍に
				cancelCounter = 50;
			}
			progressMonitor.setTaskName(TASK_MESSAGE_EXECUTING);
			// 1ページ目のデータ
			SQLStandardResultSetResults allData = getAllColumnsData(bookmark, conn, dbAdapter);
			// ページ全体でのエラー数
			int errorCount = 0;
			// If the select produced no result set, nothing is written, and the history records
			// status 0 with zero rows.
			if (allData != null && allData.isResultSet()) {
				// Number of the current CSV file. The first file uses the configured path
				// unchanged, and later files get suffixes from _0002 upward.
				int fileIdx = 1;
				QuantumLog.getInstance().info("allData件数=" + allData.getRowCount());
				QuantumLog.getInstance().info(HeapUtils.getHeapInfoAsMegaBytes());
				int page = 1;
				while (true) {
					// Cancellation is checked here before each page. The page writers also check
					// inside a page and return early with their partial count.
					if (progressMonitor.isCanceled()) {
						status = 2;
						break;
					}
					QuantumLog.getInstance().info(">>>>>>>>>>>>>>>>>> " + page++ + "ページ目");
					
					if (OutputType.DATABASE.equals(outputType)) {
						// DBを更新する場合
						try {
							// A failing page is logged and skipped while the number of failed
							// pages stays within the ignore count. With an ignore count of 2, the
							// third failure aborts the run. Rows of a failed page are not added to
							// convertedCount.
							convertedCount += updateDBOnePage(bookmark, colConfigs, allData, progressMonitor, unit);
						} catch(Exception e) {
							errorCount++;
							if (errorCount <= tableConfig.getIgnoreErrorCount()) {
								QuantumLog.getInstance().error(e.getMessage());
							} else {
								throw e;
							}
						}
					} else if (OutputType.DATABASE_INSERT_OTHERDB.equals(outputType)) {
						// Inserting into another database has no per-page error tolerance, so any
						// exception here ends the run.
						convertedCount += insertOtherDB(bookmark, colConfigs, allData, progressMonitor, unit);
					} else if (OutputType.CSV_FILE.equals(outputType)) {
						// 一定間隔でファイルを分割（1万件処理ごとにファイルサイズチェック）
						if (convertedCount % 10000 == 0 && FILE_CHANGE_BYTES < new File(outFilePath).length()) {
							// The size check runs only when convertedCount after a page is an
							// exact multiple of 10000, and only for the file being written now.
							csvWriter.close();
							// 拡張子がなければ末尾に番号を付ける
							int dotIndex = FilenameUtils.indexOfExtension(orgOutFilePath);
							if (dotIndex == -1) {
								dotIndex = orgOutFilePath.length();
							}
							// The number is padded to four digits and placed before the extension.
							// For example, data.csv becomes data_0002.csv, and a path without an
							// extension such as data becomes data_0002.
							outFilePath = orgOutFilePath.substring(0, dotIndex) + "_"
								+ StringUtils.leftPad(String.valueOf(++fileIdx), 4, '0') + orgOutFilePath.substring(dotIndex);
							csvWriter = new CSVWriter(new OutputStreamWriter(new FileOutputStream(outFilePath), tableConfig.getOutputFileCharset())
								, tableConfig.getCsvDelimiter()
								, tableConfig.getCsvQuoteChar()
								, tableConfig.getOutputFileLineSeparator().getSeparator());
						}
						// writeToCsv uses whichever writer is current, so rows after a switch go
						// to the new file.
						convertedCount += writeToCsv(csvWriter, bookmark, colConfigs, allData, progressMonitor
								, unit);
					} else if (OutputType.SQL_FILE.equals(outputType)) {
						// SQLファイル
						convertedCount += writeSqlToFile(sqlWriter, bookmark, colConfigs, allData, progressMonitor
								, unit);
					} else if (OutputType.PREVIEW.equals(outputType)) {
						// プレビューの場合
						previewData = createPreviewData(bookmark, colConfigs, allData, progressMonitor
								, unit);
					}
					
					// The check uses the total after a whole page, so the task name is refreshed
					// only when that total lands exactly on a multiple of the interval.
					if (convertedCount % cancelCounter == 0) {
						progressMonitor.setTaskName(TASK_MESSAGE_EXECUTING + "  " + convertedCount + " / " + convertTargetCount);
					}
					// 無料版の場合のみ、100件でブレイクする
					if (100 <= convertedCount && !"Professional".equals(licenceName)) {
						// Reaching 100 rows without the Professional licence ends the run as
						// finished. The page writers also stop at this limit inside a page.
						status = 1;
						break;
					}
					// Another page is fetched only while fewer rows than the target have been
					// converted and the results report a next page. Otherwise the run ends as
					// finished.
					if (convertedCount < convertTargetCount && allData.hasNextPage()) {
						allData.nextPage(conn);
					} else {
						status = 1;
						break;
					}
				}
				// 一通り終了シグナル（全件変換できない場合があるので）
				progressMonitor.worked(totalWork);
			}
		} catch (Throwable e) {
			// Any error, including one rethrown from the page loop, is recorded as status 3 and
			// passed to the caller wrapped in InvocationTargetException.
			status = 3;
			throw new InvocationTargetException(e);
		} finally {
			// 閉じられない場合もエラーとして履歴に残す (先に起きた例外があればそれを優先する)
			InvocationTargetException closeError = null;
			// Writers are closed before the history is written. A close failure makes the run fail
			// only when no earlier error was recorded, so it never replaces the exception already
			// being thrown.
			try {
				finalize(csvWriter, sqlWriter);
			} catch (InvocationTargetException e) {
				if (status != 3) {
					status = 3;
					closeError = e;
				}
			}
			try {
				// A failure to insert the history is printed and does not stop done() from being
				// called.
				TestDataExecutionHistory.insertHistory(tableConfig, startDate, new Date(), status, convertedCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressMonitor.done();
			// The close error is thrown last, after the history is written and done() is called.
			if (closeError != null) {
				throw closeError;
			}
		}
	}

	/**
	 * ストリームを閉じる
	 * @param csvWriter CSVライタ
	 * @param sqlWriter SQLライタ
	 * @throws InvocationTargetException 例外
	 */
	private void finalize(CSVWriter csvWriter, BufferedWriter sqlWriter) throws InvocationTargetException {
		// run opens at most one of the two writers, so at most one close happens here. An
		// IOException from it is wrapped so that run's finally block can record it as an error.
		if (csvWriter != null) {
			try {
				csvWriter.close();
			} catch (IOException e) {
				throw new InvocationTargetException(e);
			}
		}
		if (sqlWriter != null) {
			try {
				sqlWriter.close();
			} catch (IOException e) {
				throw new InvocationTargetException(e);
			}
		}
	}

	/**
	 * 検索対象テーブルから全件取得<br>
	 * @param bookmark ブックマーク
	 * @param conn コネクション
	 * @param dbAdapter DBアダプター
	 * @return 検索結果
	 * @throws NotConnectedException 例外
	 * @throws SQLException 例外
	 */
	private SQLStandardResultSetResults getAllColumnsData(Bookmark bookmark, Connection conn,
			DatabaseAdapter dbAdapter) throws NotConnectedException, SQLException {
		/// 検索のSQL文を生成
		Column[] allColumns = table.getColumns();
		// The select lists every table column. Row values are later read by position and matched
		// to colConfigs by that same index.
		String selectQuery = dbAdapter.buildSelect(table, allColumns, null);
		// 追加where条件
		String cond = tableConfig.getConversionTargetCondition();
		// A non-blank conversion condition is appended as it stands as a where clause.
		if (StringUtils.isNotBlank(cond)) {
			selectQuery += " where " + cond;
		}
		// ページごとに検索し直すので、主キーの順に並べる
		Column[] pkColumns = table.getPrimaryKeyColumns();
		// Primary key columns are joined as " order by PK1, PK2". A table without a primary key
		// gets no order by.
		for (int i = 0; i < pkColumns.length; i++) {
			selectQuery += (i == 0 ? " order by " : ", ") + pkColumns[i].getName();
		}
		QuantumLog.getInstance().info(selectQuery);

		// The result is cast to a result-set type here. run still checks isResultSet before
		// reading any rows.
		SQLStandardResultSetResults keyData = (SQLStandardResultSetResults) MultiSQLServer.getInstance()
				.execute(bookmark, conn, table, selectQuery);
		return keyData;
	}

	/**
	 * 変換対数件数を取得する
	 * @param bookmark ブックマーク
	 * @param conn コネクション
	 * @return 件数
	 * @throws SQLException 例外
	 */
	private int getTargetTableCount(Bookmark bookmark, Connection conn) throws SQLException {
		// Counts the rows of the table under its qualified name. The single value in the first
		// result row is read as a Number and converted with intValue.
		String countQuery = "select count(1) from " + table.getQualifiedName();
		SQLStandardResultSetResults getCountResult = (SQLStandardResultSetResults) MultiSQLServer
				.getInstance().execute(bookmark, conn, table, countQuery);
		int convertTargetCount = ((Number) getCountResult.getRows()[0]
				.get(1)).intValue();
		return convertTargetCount;
	}

	/**
	 * テストデータ変換結果を取得する
	 * @param bookmark ブックマーク
	 * @param colConfigs 列コンフィグ
	 * @param outputType 出力タイプ
	 * @param orgRow 1行データ
	 * @return テスト変換結果
	 * @throws NotConnectedException 例外
	 * @throws SQLException 例外
	 */
	private StringMatrix generateOneRowValue(Bookmark bookmark, TestDataColumnConfig[] colConfigs
			, String outputType, SQLResultSetResults.Row orgRow) throws NotConnectedException, SQLException {
		/// 1行の更新データ
		StringMatrix generatedOneRowValues = new StringMatrix();
		// Builds a one-row matrix with a column for every conversion target, in config order.
		// Non-target columns are absent, so callers fill them from the original row.
		for (int c = 0; c < colConfigs.length; c++) {
			TestDataColumnConfig colConfig = colConfigs[c];
			if (colConfig.isConversionTarget()) {
				Column column = colConfig.getColumn();
				// The header is added before the value is generated, so the generator receives the
				// matrix holding this row's earlier generated values plus the new column's header.
				generatedOneRowValues.addHeader(column.getName());
				IGenerator generator = colConfig.getGenerator();
				String generatedValue = generator.generate(bookmark, column, generatedOneRowValues, colConfigs);
				// 生成後値に対して部分加工
				if (colConfig.getTestDataType() instanceof IPartialConversion) {
					// 部分変換タイプ
					IPartialConversion conf = (IPartialConversion) colConfig.getTestDataType();
					PartialConversionType partialConversionType = conf.getPartialConversionType();
					// Partial conversion keeps parts of the original value at config position c,
					// which must match the result column position. A null original value leaves
					// the generated value unchanged.
					if (partialConversionType != null && orgRow.getAsStringArray()[c] != null) {
						String srcVal = orgRow.getAsStringArray()[c];
						// Text before: generated "X" with original "abc-def" and delimiter "-"
						// gives "X-def". Without the delimiter, the generated value stays
						// unchanged.
						if (partialConversionType.getId() == PartialConversionType.CONVERT_BEFORE_TEXT.getId()) {
							int idx = srcVal.indexOf(conf.getPartialConvDelimiterText());
							if (idx != -1) {
								generatedValue += srcVal.substring(idx);
							}
						} else if (partialConversionType.getId() == PartialConversionType.CONVERT_AFTER_TEXT.getId()) {
							// Text after: original "abc-def", delimiter "-" and generated "X" give
							// "abc-X".
							int idx = srcVal.indexOf(conf.getPartialConvDelimiterText());
							if (idx != -1) {
								generatedValue = srcVal.substring(0, idx + conf.getPartialConvDelimiterText().length()) + generatedValue;
							}
						} else if (partialConversionType.getId() == PartialConversionType.CONVERT_BEFORE_SIZE.getId()) {
							// Size before: the original tail from the to-position onward is
							// appended. For example, to 3 and "ABCDE" give "X" + "DE". A shorter
							// original adds nothing.
							if (conf.getPartialConvToSize() <= srcVal.length()) {
								generatedValue += srcVal.substring(conf.getPartialConvToSize());
							}
						} else if (partialConversionType.getId() == PartialConversionType.CONVERT_AFTER_SIZE.getId()) {
							// Size after: positions are 1-based, so from 3 keeps the first two
							// characters. For example, "ABCDE" gives "AB" + "X".
							if (conf.getPartialConvFromSize() <= srcVal.length()) {
								generatedValue = srcVal.substring(0, conf.getPartialConvFromSize() - 1) + generatedValue;
							}
						} else if (partialConversionType.getId() == PartialConversionType.CONVERT_BETWEEN_SIZE.getId()) {
							// Between: from 2 and to 4 with "ABCDE" give "A" + "X" + "E". When
							// only the from-position fits, the original head is kept and nothing
							// is appended.
							if (conf.getPartialConvToSize() <= srcVal.length()) {
								generatedValue = srcVal.substring(0, conf.getPartialConvFromSize() - 1) + generatedValue
										+ srcVal.substring(conf.getPartialConvToSize());
							} else if (conf.getPartialConvFromSize() <= srcVal.length()) {
								generatedValue = srcVal.substring(0, conf.getPartialConvFromSize() - 1) + generatedValue;
							}
						}
					}
				}
				// 日付型の設定を反映させる。
				if (!column.isNumeric()) {
					// Non-numeric values are quoted for the two database outputs and the SQL file,
					// except the literal null or NULL. A DateGenerator or DBParentGenerator may
					// turn quoting off. CSV and preview values stay unquoted.
					boolean isQuote = true;
					if (generator instanceof DateGenerator) {
						isQuote = ((DateGenerator) generator).isQuote();
					}
					if (generator instanceof DBParentGenerator) {
						isQuote = ((DBParentGenerator) generator).isQuote();
					}
					if (isQuote && (OutputType.DATABASE.equals(outputType) || OutputType.DATABASE_INSERT_OTHERDB.equals(outputType) || OutputType.SQL_FILE.equals(outputType))
							&& !"null".equals(generatedValue) && !"NULL".equals(generatedValue)) {
						generatedValue = QuantumUtil.quote(generatedValue);
					}
				}
				// The value is stored in row 0 of the column just added.
				generatedOneRowValues.addAt(column.getName(), generatedValue,
						0);
			}
		}
		return generatedOneRowValues;
	}

	/**
	 * 1ページの更新処理<br>
	 * @param bookmark ブックマーク
	 * @param colConfigs 列コンフィグ
	 * @param allColumnsResultSet SQL実行結果
	 * @param progressMonitor プログレス
	 * @param unit プログレスのユニット単位
	 * @return 更新件数
	 * @throws SQLException 例外
	 * @throws NotConnectedException 例外
	 */
	private int updateDBOnePage(Bookmark bookmark, TestDataColumnConfig[] colConfigs,
			SQLStandardResultSetResults allColumnsResultSet,
			IProgressMonitor progressMonitor, double unit) throws SQLException,
			NotConnectedException {

		// Executes one UPDATE per row of the current page on the source table, keyed by the
		// original primary key values. It then updates linked tables for columns whose test data
		// type supports it.
		Connection conn = bookmark.getConnection();
		DatabaseAdapter dbAdapter = bookmark.getAdapter();

		int updateCount = 0;
		// progressBar更新カウンター
		int workCounter = 0;

		// One true flag per conversion target, matching the generated columns. Quoting for those
		// values was already done in generateOneRowValue.
		List<Boolean> noQuote = new ArrayList<Boolean>();
		List<Boolean> noQuoteKey = new ArrayList<Boolean>();
		for (int i = 0; i < colConfigs.length; i++) {
			TestDataColumnConfig columnSetting = colConfigs[i];
			if (columnSetting.isConversionTarget()) {
				noQuote.add(new Boolean(true));
			}
		}

		for (int r = 0; r < allColumnsResultSet.getRowCount(); r++) {
			SQLResultSetResults.Row orgRow = allColumnsResultSet.getRows()[r];
			// データ生成
			StringMatrix generatedOneRowValues = generateOneRowValue(bookmark, colConfigs
					, tableConfig.getOutputType(), orgRow);
			/// 更新条件キー・元の値（プライマリキー）
			// 更新条件のカラム情報を生成
			String[] orgOneRowValues = orgRow.getAsStringArray();
			StringMatrix key = new StringMatrix();
			// Primary key columns are picked by comparing result column names, and their position
			// c is also used to read colConfigs. colConfigs must therefore follow the result
			// column order. Each key column gets a flag from TypesHelper.isNumeric on its type.
			String[] pkColumns = ModelUtil.getPrimaryKeyColumnNames((Table) table);
			for (int c = 0; c < orgOneRowValues.length; c++) {
				String colName = allColumnsResultSet.getColumnNames()[c];
				if (ArrayUtils
						.contains(pkColumns, colName)) {
					String keyVal = orgOneRowValues[c];
					key.addHeader(colName);
					key.add(keyVal, 0);
					Column col = colConfigs[c].getColumn();
					noQuoteKey.add(new Boolean(TypesHelper.isNumeric(col.getType())));
				}
			}
			String updateQuery = dbAdapter.buildUpdate(table, generatedOneRowValues, key,
					noQuote, noQuoteKey);
			/// SQL実行（更新処理）
			SQLUpdateResults results = (SQLUpdateResults) MultiSQLServer
					.getInstance().execute(bookmark, conn, table, updateQuery);
			// A null result adds nothing to the count.
			if(results != null){
				updateCount += results.getUpdateCount();
			}
			// Linked-table targets are grouped by table name. Two columns that both point into
			// table T give one entry for T holding both column pairs, so each linked table gets a
			// single UPDATE per row.
			List<LinkTableUpdateConf> linkConfList = new ArrayList<LinkTableUpdateConf>();
			// 更新したテーブルの条件データから更新対象のテーブル名、カラム名を取得する
			for (int i = 0; i < colConfigs.length; i++) {
				TestDataColumnConfig columnConfig = colConfigs[i];
				ITestDataType testDataType = columnConfig.getTestDataType();
				if (testDataType instanceof ILinkTableUpdatable) {
					// リンクテーブルの更新対象テーブル・カラム取得
					List<LinkTableUpdateTarget> linkTableUpdateList = ((ILinkTableUpdatable) testDataType).getLinkTableUpdateList();
					for (LinkTableUpdateTarget target : linkTableUpdateList) {
						String targetTable = target.getTable();
						String targetColumn = target.getColumn();
						boolean exist = false;
						for (LinkTableUpdateConf conf : linkConfList) {
							if (targetTable.equals(conf.getTable())) {
								conf.addColumn(columnConfig.getColumnName(), targetColumn);
								exist = true;
								break;
							}
						}
						if (!exist) {
							LinkTableUpdateConf conf = new LinkTableUpdateConf(targetTable);
							conf.addColumn(columnConfig.getColumnName(), targetColumn);
							linkConfList.add(conf);
						}
					}
				}
			}

			// 連動して更新する場合 (変換件数には数えない)
			if (!linkConfList.isEmpty()) {
				updateLinkTable(bookmark, allColumnsResultSet, conn, dbAdapter, generatedOneRowValues,
									orgOneRowValues, linkConfList);
			}
			// The licence cap counts rows from earlier pages plus this page. The row that reaches
			// 100 has already been executed when the loop stops.
			if (100 <= convertedCount + updateCount && !"Professional".equals(licenceName)) {
				break;
			}

			// Cancellation is checked only when the running total is a multiple of
			// CANCEL_CHECK_UNIT. On cancellation the method returns the rows updated so far.
			if ((convertedCount + updateCount) % CANCEL_CHECK_UNIT == 0 && progressMonitor.isCanceled()) {
				// 処理の途中でUserによってCancelされた場合
				return updateCount;
			}
			// プログレスを更新
			workCounter++;
			// workCounter counts rows since the last progress step. With a unit of 50, one
			// worked(1) is sent per 50 rows, and a remainder below unit is not reported by this
			// page.
			if (unit <= workCounter) {
				progressMonitor.worked(1);
				workCounter = 0;
			}
		}

		QuantumLog.getInstance().info(updateCount + "件更新");
		return updateCount;
	}

	/**
	 * リンクテーブルを連動して更新する
	 * @param bookmark ブックマーク
	 * @param allColumnsResultSet SQL実行結果
	 * @param conn コネクション
	 * @param dbAdapter アダプター
	 * @param generatedOneRowValues 生成行データ
	 * @param orgOneRowValues 元データ
	 * @param linkConfList リンクテーブル更新設定リスト
	 * @return 更新件数
	 * @throws NotConnectedException 例外
	 * @throws SQLException 例外
	 */
	private int updateLinkTable(Bookmark bookmark, SQLStandardResultSetResults allColumnsResultSet, 
						Connection conn, DatabaseAdapter dbAdapter, StringMatrix generatedOneRowValues,
						String[] orgOneRowValues, List<LinkTableUpdateConf> linkConfList) throws NotConnectedException, SQLException {
		int linkUpdateCount = 0;
		// For each linked table, builds one UPDATE that sets the newly generated values of the
		// source columns where the target columns hold their original values.
		for (int i = 0; i < linkConfList.size(); i++) {
			LinkTableUpdateConf linkConf = linkConfList.get(i);
			// The linked table is looked up by name in the configured schema of the source
			// bookmark.
			Schema schema = bookmark.getSchema(tableConfig.getSchema());
			Entity linkTable = (Entity) bookmark.getObject(schema, linkConf.getTable());

			List<String> orgColumns = linkConf.getOrgColumns();
			List<String> targetColumns = linkConf.getTargetColumns();

			StringMatrix updateDataMatrix = new StringMatrix();
			StringMatrix keyMatrix = new StringMatrix();
			List<Boolean> noQuoteListForValue = new ArrayList<Boolean>();
			List<Boolean> noQuoteListForKey = new ArrayList<Boolean>();
			for (int x = 0; x < targetColumns.size(); x++) {
				String targetColumn = targetColumns.get(x);
				keyMatrix.addHeader(targetColumn);
				updateDataMatrix.addHeader(targetColumn);
				String orgColumn = orgColumns.get(x);
				// 元データから条件を取得
				int idx = ArrayUtils.indexOf(allColumnsResultSet.getColumnNames(), orgColumn);
				String orgValue = orgOneRowValues[idx];
				keyMatrix.setAt(x, 0, orgValue);

				// 生成行データから該当データを取得
				String newValue = generatedOneRowValues.get(orgColumn, 0);
				updateDataMatrix.setAt(x, 0, newValue);

				// Every set value gets the flag true and every key value gets false, regardless of
				// column type.
				noQuoteListForValue.add(new Boolean(true));
				noQuoteListForKey.add(new Boolean(false));
			}
			String updateLinkTableQuery = dbAdapter.buildUpdate(linkTable,
					updateDataMatrix, keyMatrix, noQuoteListForValue,
					noQuoteListForKey);
			System.out.println("リンクテーブル連動更新:" + updateLinkTableQuery);

			SQLUpdateResults linkUpdateResults = (SQLUpdateResults) MultiSQLServer
					.getInstance().execute(bookmark, conn, linkTable,
							updateLinkTableQuery);
			linkUpdateCount += linkUpdateResults.getUpdateCount();

			System.out.println("リンクテーブル連動更新:" + linkUpdateCount + "件更新");
		}
		return linkUpdateCount;
	}

	/**
	 * 生成データを出力先DBのテーブルに挿入する
	 * @param srcBookmark 変換元ブックマーク
	 * @param colConfigs 列コンフィグ
	 * @param allColumnsResultSet SQL実行結果
	 * @param progressMonitor プログレス
	 * @param unit プログレスのユニット単位
	 * @return 挿入件数
	 * @throws SQLException 例外
	 * @throws NotConnectedException 例外
	 */
	private int insertOtherDB(Bookmark srcBookmark, TestDataColumnConfig[] colConfigs,
			SQLStandardResultSetResults allColumnsResultSet, IProgressMonitor progressMonitor
			, double unit) throws SQLException, NotConnectedException {
		int insertCount = 0;
		
		int workCounter = 0;
		
		// Resolves the output bookmark, then the schema whose name equals the configured output
		// schema exactly. This lookup is repeated for every page.
		Bookmark outputBookmark = BookmarkCollection.getInstance().find(tableConfig.getOutputBookmarkName());
		Schema[] outputSchemas = outputBookmark.getSchemas();
		Schema outputSchema = null;
		for (Schema schema : outputSchemas) {
			if(tableConfig.getOutputSchema().equals(schema.getName())){
				outputSchema = schema;
				break;
			}
		}
		
		Entity outputTable = null;
		
		// Only objects listed as TABLE in that schema are searched. The match is by exact name and
		// must be an Entity; if nothing matches, a RuntimeException ends the run.
		DatabaseObject[] tables = outputBookmark.getObjectsForSchema(outputSchema, "TABLE");
		for (DatabaseObject entity : tables) {	
			System.out.println("entity.getName() " + entity.getName() + ",  " + entity.getClass()
				+ ", " + (entity instanceof Entity));
			if(tableConfig.getOutputTable().equals(entity.getName()) && entity instanceof Entity) {
				outputTable = (Entity) entity;
				break;
			}
		}

		if(outputTable == null) {
			throw new RuntimeException("対象テーブルが見つかりません。");
		}
		
		Connection conn = outputBookmark.getConnection();
		DatabaseAdapter dbAdapter = outputBookmark.getAdapter();

		// One flag per configured column: true for conversion targets, whose values were already
		// quoted where needed, and for numeric columns. It is false for other columns.
		List<Boolean> noQuote = new ArrayList<Boolean>();
		for (int i = 0; i < colConfigs.length; i++) {
			TestDataColumnConfig columnSetting = colConfigs[i];
			int type = columnSetting.getColumn().getType();
			noQuote.add(new Boolean(columnSetting.isConversionTarget() || TypesHelper.isNumeric(type)));
		}

		for (int r = 0; r < allColumnsResultSet.getRowCount(); r++) {
			StringMatrix generatedOneRowValues = generateOneRowValue(srcBookmark, colConfigs
				, tableConfig.getOutputType(), allColumnsResultSet.getRows()[r]);
			StringMatrix oneRowValues = new StringMatrix();
			String row[] = allColumnsResultSet.getRows()[r].getAsStringArray();
			
			for (int col = 0; col < colConfigs.length; col++) {
				TestDataColumnConfig colConf = colConfigs[col];
				// Headers use upper-cased config names, while the generated value is looked up
				// under the config's own name.
				String colName = colConf.getColumnName().toUpperCase();
				oneRowValues.addHeader(colName);
				if(colConf.isConversionTarget()){
					oneRowValues.add(generatedOneRowValues.getColumn(colConf.getColumnName()).get(0), 0);
				} else {
					// Non-target columns take the original value at the same index, so colConfigs
					// must follow the result column order.
					oneRowValues.add(row[col], 0);
				}
			}
		
			String insertQuery = dbAdapter.buildInsert(outputTable, oneRowValues, noQuote);
			/// SQL実行（挿入処理）
			SQLUpdateResults results = (SQLUpdateResults) MultiSQLServer
					.getInstance().execute(outputBookmark, conn, outputTable, insertQuery);
			if(results != null){
				insertCount += results.getUpdateCount();
			}
			// Same 100-row cap and cancel interval as the other page writers.
			if (100 <= convertedCount + insertCount && !"Professional".equals(licenceName)) {
				break;
			}
			
			if ((convertedCount + insertCount) % CANCEL_CHECK_UNIT == 0 && progressMonitor.isCanceled()) {
				// 処理の途中でUserによってCancelされた場合
				return insertCount;
			}
			// プログレスを更新
			workCounter++;
			if (unit <= workCounter) {
				progressMonitor.worked(1);
				workCounter = 0;
			}
		}
		QuantumLog.getInstance().info(insertCount + "件更新");
		return insertCount;
	}
	
	/**
	 * 生成データをCSVファイルに出力する
	 * @param csvWriter CSVライタ
	 * @param bookmark ブックマーク
	 * @param colConfigs 列コンフィグ
	 * @param allColumnsResultSet SQL実行結果
	 * @param progressMonitor プログレス
	 * @param unit プログレスのユニット単位
	 * @return 出力件数
	 * @throws NotConnectedException 例外
	 * @throws SQLException 例外
	 */
	private int writeToCsv(CSVWriter csvWriter, Bookmark bookmark, TestDataColumnConfig[] colConfigs,
			SQLStandardResultSetResults allColumnsResultSet, IProgressMonitor progressMonitor
			, double unit) throws NotConnectedException, SQLException {
		// 出力件数
		int outputCount = 0;
		// 今回処理分でまだプログレスに更新されていない処理数（処理件数が少なく、カウンターが1にいかないと）
		int workCounter = 0;
		// Writes each row of the page as one CSV record covering all configured columns, in config
		// order. Targets get generated values and other columns keep their original values.
		for (int r = 0; r < allColumnsResultSet.getRowCount(); r++) {
			StringMatrix generatedOneRowValues = generateOneRowValue(bookmark, colConfigs
					, tableConfig.getOutputType(), allColumnsResultSet.getRows()[r]);
			StringMatrix oneRowValues = new StringMatrix();
			String row[] = allColumnsResultSet.getRows()[r].getAsStringArray();
			
			for (int col = 0; col < colConfigs.length; col++) {
				TestDataColumnConfig colConf = colConfigs[col];
				oneRowValues.addHeader(colConf.getColumnName());
				if(colConf.isConversionTarget()){
					oneRowValues.add(generatedOneRowValues.getColumn(colConf.getColumnName()).get(0), 0);
				} else {
					oneRowValues.add(row[col], 0);
				}
			}
			
			// The count is increased within the cap check, so the row that reaches 100 is already
			// written when the loop stops.
			csvWriter.writeNext(oneRowValues.getRow(0));
			if (100 <= convertedCount + ++outputCount && !"Professional".equals(licenceName)) {
				break;
			}
			if ((convertedCount + outputCount) % CANCEL_CHECK_UNIT == 0 && progressMonitor.isCanceled()) {
				// 処理の途中でUserによってCancelされた場合
				return outputCount;
			}
			// プログレスを更新
			workCounter++;
			if (unit <= workCounter) {
				progressMonitor.worked(1);
				workCounter = 0;
			}
		}
		return outputCount;
	}

	/**
	 * 生成データをSQLファイルに出力する
	 * @param writer ライタ
	 * @param bookmark ブックマーク
	 * @param colConfigs 列コンフィグ
	 * @param allColumnsResultSet SQL実行結果
	 * @param progressMonitor プログレス
	 * @param unit プログレスのユニット単位
	 * @return 出力件数
	 * @throws NotConnectedException NotConnectedException 例外
	 * @throws SQLException SQLException 例外
	 * @throws IOException IOException 例外
	 */
	private int writeSqlToFile(Writer writer, Bookmark bookmark,
			TestDataColumnConfig[] colConfigs,
			SQLStandardResultSetResults allColumnsResultSet,
			IProgressMonitor progressMonitor,
			double unit) throws NotConnectedException, SQLException, IOException {
		// For each row, writes the same kind of UPDATE statement that updateDBOnePage runs, using
		// the source bookmark's adapter, ended by ";" and the configured line separator. Linked
		// tables get no statements here.
		DatabaseAdapter dbAdapter = bookmark.getAdapter();

		// 出力件数
		int outputCount = 0;
		// 今回処理分でまだプログレスに更新されていない処理数（処理件数が少なく、カウンターが1にいかないと）
		int workCounter = 0;

		for (int r = 0; r < allColumnsResultSet.getRowCount(); r++) {
			SQLResultSetResults.Row row = allColumnsResultSet.getRows()[r];
			// データ生成
			StringMatrix generatedOneRowValues = generateOneRowValue(bookmark, colConfigs
					, tableConfig.getOutputType(), row);
			String[] oneRowValues = row.getAsStringArray();

			List<Boolean> noQuote = new ArrayList<Boolean>();
			List<Boolean> noQuoteKey = new ArrayList<Boolean>();
			for (int i = 0; i < colConfigs.length; i++) {
				TestDataColumnConfig columnSetting = colConfigs[i];
				if (columnSetting.isConversionTarget()) {
					noQuote.add(Boolean.TRUE);
				}
			}

			/// 更新条件キー・元の値（プライマリキー）
			// 更新条件のカラム情報を生成
			String[] pkColumns = ModelUtil.getPrimaryKeyColumnNames((Table) table);
			// Key columns and their flags are built as in updateDBOnePage, reading colConfigs by
			// result column position.
			StringMatrix key = new StringMatrix();
			for (int c = 0; c < oneRowValues.length; c++) {
				String colName = allColumnsResultSet.getColumnNames()[c];
				if (ArrayUtils
						.contains(pkColumns, colName)) {
					String keyVal = oneRowValues[c];
					key.addHeader(colName);
					key.add(keyVal, 0);
					Column col = colConfigs[c].getColumn();
					noQuoteKey.add(new Boolean(
							TypesHelper.isNumeric(col.getType())));
				}
			}

			String updateQuery = dbAdapter.buildUpdate(table,
					generatedOneRowValues, key, noQuote, noQuoteKey);
			writer.write(updateQuery + ";" + tableConfig.getOutputFileLineSeparator().getSeparator());
			if (100 <= convertedCount + ++outputCount && !"Professional".equals(licenceName)) {
				break;
			}
			if ((convertedCount + outputCount) % CANCEL_CHECK_UNIT == 0 && progressMonitor.isCanceled()) {
				// 処理の途中でUserによってCancelされた場合
				return outputCount;
			}
			// プログレスを更新
			workCounter++;
			if (unit <= workCounter) {
				progressMonitor.worked(1);
				workCounter = 0;
			}
		}

		return outputCount;
	}

	/**
	 * Preview用データを生成する
	 * @param bookmark ブックマーク
	 * @param colConfigs 列コンフィグ
	 * @param allColumnsResultSet SQL実行結果
	 * @param progressMonitor プログレス
	 * @param unit ユニット
	 * @return Previewデータ
	 * @throws NotConnectedException 例外
	 * @throws SQLException 例外
	 */
	private StringMatrix createPreviewData(Bookmark bookmark, TestDataColumnConfig[] colConfigs,
			SQLStandardResultSetResults allColumnsResultSet, IProgressMonitor progressMonitor,
			double unit) throws NotConnectedException, SQLException {
		// 今回処理分でまだプログレスに更新されていない処理数（処理件数が少なく、カウンターが1にいかないと）
		int workCounter = 0;
		// Builds a new matrix per page with every configured column as a header. run keeps only
		// the matrix from the last page processed.
		StringMatrix data = new StringMatrix();
		for (int i = 0; i < colConfigs.length; i++) {
			data.addHeader(colConfigs[i].getColumnName());
		}
		for (int r = 0; r < allColumnsResultSet.getRowCount(); r++) {
			StringMatrix generatedOneRowValues = generateOneRowValue(bookmark, colConfigs
					, tableConfig.getOutputType(), allColumnsResultSet.getRows()[r]);
			StringMatrix oneRowValues = new StringMatrix();
			String row[] = allColumnsResultSet.getRows()[r].getAsStringArray();
			
			for (int col = 0; col < colConfigs.length; col++) {
				TestDataColumnConfig colConf = colConfigs[col];
				oneRowValues.addHeader(colConf.getColumnName());
				if(colConf.isConversionTarget()){
					oneRowValues.add(generatedOneRowValues.getColumn(colConf.getColumnName()).get(0), 0);
				} else {
					oneRowValues.add(row[col], 0);
				}
			}
			
			// Row r of the page becomes row r of the preview.
			data.addRowValues(oneRowValues.getRow(0), r);
			// プログレスを更新
			workCounter++;
			if (unit <= workCounter) {
				progressMonitor.worked(1);
				workCounter = 0;
			}
			// Stops once the matrix size reaches 20. Progress has already been reported for the
			// current row through unit.
			if (data.size() == 20) {
				break;
			}
		}
		return data;
	}

	/**
	 * @return convertedCount を戻します。
	 */
	public int getConvertedCount() {
		return convertedCount;
	}

	/**
	 * @return previewData
	 */
	public StringMatrix getPreviewData() {
		return previewData;
	}

	/**
	 * Holds, for one linked table, pairs of source column and target column in two parallel lists.
	 * addColumn appends to both lists, so the same index always refers to one pair.
	 */
	class LinkTableUpdateConf {

		private String targetTable;
		private List<String> targetColumns;
		private List<String> orgColumns;

		public LinkTableUpdateConf(String table) {
			this.targetTable = table;
			targetColumns = new ArrayList<String>();
			orgColumns = new ArrayList<String>();
		}
		public void addColumn(String orgColumn, String targetColumn) {
			orgColumns.add(orgColumn);
			targetColumns.add(targetColumn);
		}
		public String getTable() {
			return targetTable;
		}
		public List<String> getOrgColumns() {
			return orgColumns;
		}
		public List<String> getTargetColumns() {
			return targetColumns;
		}

	}

}
