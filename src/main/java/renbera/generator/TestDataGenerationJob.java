/*
 * Generates test rows for one table as a background job and sends them to a database, a CSV file
 * or a SQL script, depending on the configured output type. The parent-table lookup runs once
 * before the loop, then clean-insert truncation for database output, then the output file is
 * opened. Each pass builds one row with generateOneColumnValue and hands it to insertToDB,
 * writeToCsv or writeToSql. Progress, cancellation and the running count in generatedCount are
 * updated after each row.
 */
package renbera.generator;

import renbera.adapters.DatabaseAdapter;
import renbera.generator.cnst.OutputType;
import renbera.generator.types.IDBParentType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.model.Schema;
import renbera.model.Table;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLStandardResultSetResults;
import renbera.util.HeapUtils;
import renbera.util.QuantumUtil;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;
import renbera.util.io.CSVWriter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class TestDataGenerationJob extends Job {
	/**
	 * Cancellation is polled only on rows 0, 10, 20 and so on, so up to nine more rows may be
	 * written after a cancel request.
	 */
	private static final int CANCEL_CHECK_UNIT = 10;

	private static final String TASK_MESSAGE = "データ生成中です...";

	private TestDataTableConfig tableConfig;
	private Entity table;

	/**
	 * Counts rows already written by run, including those written before a cancel; read via
	 * getGeneratedCount.
	 */
	private int generatedCount;
	
	public TestDataGenerationJob(TestDataTableConfig tableConfig, Entity table) {
		super("TestData Generation Job");
		this.tableConfig = tableConfig;
		this.table = table;
	}

	@SuppressWarnings("resource")
	public IStatus run(IProgressMonitor progressMonitor) {
		long generationCount = tableConfig.getGenerationCount();

		// With 100 or more rows, progress spans 100 ticks and unit is rows per tick, e.g. 250 rows
		// give unit 2.5. With fewer rows, each row is one tick.
		int totalWork = 100;
		double unit = generationCount / 100.0;
		if (generationCount < totalWork) {
			unit = 1;
			if (Integer.MAX_VALUE < generationCount) {
				totalWork = Integer.MAX_VALUE;
			} else {
				totalWork = (int) generationCount;
			}
		}
		progressMonitor.beginTask(TASK_MESSAGE, totalWork);

		CSVWriter csvWriter = null;
		BufferedWriter sqlWriter = null;
		try {
			QuantumLog.getInstance().info(HeapUtils.getHeapInfoAsMegaBytes());

			Bookmark bookmark = table.getBookmark();
			Connection conn = bookmark.getConnection();
			DatabaseAdapter dbAdapter = bookmark.getAdapter();
			String outputType = tableConfig.getOutputType();

			SQLStandardResultSetResults parentTableData = getParentTableDataList();
			// Must run before any row is generated, so generators are prepared for this bookmark
			// and output type.
			tableConfig.initForInsert(bookmark, outputType);
			if (tableConfig.isCleanInsertMode()) {
				// Truncation applies only to database output; file outputs are simply overwritten
				// by FileWriter.
				if (OutputType.DATABASE.equals(outputType)) {
					String truncateQuery = new StringBuilder("truncate table ").append(table.getQualifiedName()).toString();
					System.out.println(truncateQuery);
					MultiSQLServer.getInstance().execute(bookmark, conn, table, truncateQuery);
				}
			}
			TestDataColumnConfig[] colConfigs = tableConfig.getColumnConfigs();
			String outFilePath = tableConfig.getOutputFilePath();
			if (OutputType.CSV_FILE.equals(outputType)) {
				csvWriter = new CSVWriter(new FileWriter(outFilePath));
			} else if (OutputType.SQL_FILE.equals(outputType)) {
				sqlWriter = new BufferedWriter(new FileWriter(outFilePath));
			}
			// Any failure in this block is rethrown as a RuntimeException. The finally block still
			// closes whichever writer was opened and ends the monitor, also on the cancel return.
			for (int cnt = 0; cnt < generationCount; cnt++) {
				StringMatrix allColumns = generateOneColumnValue(bookmark, parentTableData, colConfigs, outputType);
				if (OutputType.DATABASE.equals(outputType)) {
					insertToDB(bookmark, colConfigs, cnt, allColumns);
				} else if (OutputType.CSV_FILE.equals(outputType)) {
					writeToCsv(csvWriter, cnt, allColumns);
				} else if (OutputType.SQL_FILE.equals(outputType)) {
					writeToSql(sqlWriter, cnt, dbAdapter, colConfigs, allColumns);
				}
				generatedCount++;

				double averageCount = cnt;
				// A tick is reported when cnt modulo unit is below 1. With unit 2.5 that holds for
				// cnt 0, 3 and 5 of each five rows but not 1, 2 or 4, which gives 100 ticks over
				// 250 rows. With unit 1 it holds for every row.
				double d = averageCount % unit;
				if (d < 1) {
					progressMonitor.worked(1);
				}
				progressMonitor.setTaskName(new StringBuilder(TASK_MESSAGE).append("  ").append(cnt + 1).append(" / ").append(generationCount).toString());
				if (cnt % CANCEL_CHECK_UNIT == 0) {
					if (progressMonitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
				}
			}
		} catch (Throwable th) {
			throw new RuntimeException(th);
		} finally {
			if (csvWriter != null) {
				try {
					csvWriter.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			if (sqlWriter != null) {
				try {
					sqlWriter.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			progressMonitor.done();
		}
		return Status.OK_STATUS;
	}

	private StringMatrix generateOneColumnValue(Bookmark bookmark, SQLStandardResultSetResults parentTableData, TestDataColumnConfig[] colConfigs, String outputType) throws NotConnectedException, SQLException {
		StringMatrix allColumns = new StringMatrix();
		for (int i = 0; i < colConfigs.length; i++) {
			TestDataColumnConfig colConfig = colConfigs[i];
			Column column = colConfig.getColumn();
			// The header is added before generate, so a generator can read values of columns
			// already generated in this row through allColumns.
			allColumns.addHeader(column.getName());

			IGenerator generator = colConfig.getGenerator();
			// The same parent rows, fetched once in run, are reused by every parent generator on
			// every row.
			if (generator instanceof DBParentGenerator) {
				((DBParentGenerator)generator).setParentTableData(parentTableData);
			}
			String generatedValue = generator.generate(bookmark, column, allColumns, colConfigs);
			// Non-numeric values are quoted for database and SQL-script output but left as they
			// are for CSV. A DateGenerator can switch quoting off.
			if (!column.isNumeric()) {
				boolean isQuote = true;
				if (generator instanceof DateGenerator) {
					isQuote = ((DateGenerator)generator).isQuote();
				}
				if (isQuote) {
					if (OutputType.DATABASE.equals(outputType) || (OutputType.SQL_FILE.equals(outputType))) {
						generatedValue = QuantumUtil.quote(generatedValue);
					}
				}
			}

			// Each row matrix holds a single row, index 0, which the writers read back.
			allColumns.addAt(column.getName(), generatedValue, 0);
		}
		return allColumns;
	}

	private SQLStandardResultSetResults getParentTableDataList() throws SQLException, NotConnectedException {
		String parentTableName = tableConfig.getParentTableName();
		// Returns null when no parent table is configured or no column has a parent-derived type.
		// Otherwise it selects only those columns from the parent table.
		if (parentTableName == null) {
			return null;
		}

		TestDataColumnConfig[] colConfigs = tableConfig.getColumnConfigs();
		List<Column> columns = new ArrayList<Column>();
		for (int i = 0; i < colConfigs.length; i++) {
			TestDataColumnConfig colConfig = colConfigs[i];
			if (!(colConfig.getTestDataType() instanceof IDBParentType)) {
				continue;
			}
			Column col = colConfig.getColumn();
			columns.add(col);
		}
		if (0 < columns.size()) {
			Bookmark bookmark = table.getBookmark();
			DatabaseAdapter adapter = bookmark.getAdapter();
			Schema schema = bookmark.getSchema(tableConfig.getSchema());
			// This local shadows the field and refers to the parent table, not the table being
			// filled.
			Table table = (Table) bookmark.getObject(schema, parentTableName);
			String selectQuery = adapter.buildSelect(table, columns.toArray(new Column[0]), null);
			System.out.println(selectQuery);
			SQLStandardResultSetResults results = (SQLStandardResultSetResults)MultiSQLServer.getInstance().execute(bookmark, bookmark.getConnection(), table, selectQuery);
			return results;
		}
		return null;
	}

	private void insertToDB(Bookmark bookmark, TestDataColumnConfig[] colConfigs, int cnt, StringMatrix allColumns) throws SQLException, NotConnectedException {
		Connection conn = bookmark.getConnection();
		DatabaseAdapter dbAdapter = bookmark.getAdapter();
		// One true flag per column is passed to buildInsert, since quoting was already decided in
		// generateOneColumnValue.
		List<Boolean> noQuote = new ArrayList<Boolean>(colConfigs.length);
		for (int i = 0; i < colConfigs.length; i++) {
			noQuote.add(new Boolean(true));
		}
		String insertQuery = dbAdapter.buildInsert(table, allColumns, noQuote);
		MultiSQLServer.getInstance().execute(bookmark, conn, table, insertQuery);
	}

	private void writeToCsv(CSVWriter csvWriter, int cnt, StringMatrix allColumns) {
		// The header line is written only before the first row.
		if (cnt == 0) {
			csvWriter.writeNext(allColumns.getHeader());
		}
		csvWriter.writeNext(allColumns.getRow(0));
	}

	private void writeToSql(Writer writer, int cnt, DatabaseAdapter dbAdapter, TestDataColumnConfig[] colConfigs, StringMatrix allColumns) throws IOException {
		List<Boolean> noQuote = new ArrayList<Boolean>(colConfigs.length);
		for (int i = 0; i < colConfigs.length; i++) {
			noQuote.add(new Boolean(true));
		}
		String insertQuery = dbAdapter.buildInsert(table, allColumns, noQuote);
		// Each statement ends with a semicolon and the platform line separator, so the file holds
		// one INSERT per line.
		writer.write(new StringBuilder(String.valueOf(insertQuery)).append(";").append(System.getProperty("line.separator")).toString());
	}

	public int getGeneratedCount() {
		return generatedCount;
	}
}
