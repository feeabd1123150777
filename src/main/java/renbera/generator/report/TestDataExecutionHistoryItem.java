/*
 * Mutable record of one generation or conversion run. It holds the execution id, bookmark, schema
 * and table, the mode, the start and end times, a formatted process time, the status, the result
 * count and the saved table config. Every field is set through a setter; nothing is checked or
 * derived here.
 */
package renbera.generator.report;

import renbera.generator.TestDataTableConfig;

import java.util.Date;

/**
 * テストデータ生成・変換の実行履歴の1件です。
 */
public class TestDataExecutionHistoryItem {

	private String executionId;

	private String bookmarkName;

	private String schemaName;

	private String tableName;

	/** 1:生成 2:変換 */
	private int execMode;

	private Date startDate;

	private Date endDate;

	/**
	 * Held as text and not computed here from the two dates.
	 */
	private String processTime;

	/** 0:初期 1:成功 2:キャンセル 3:エラー */
	private int status;

	private int resultCount;

	/** 保存した設定 (詳細を開くときに読む) */
	private TestDataTableConfig tableConfig;

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getBookmarkName() {
		return bookmarkName;
	}

	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getExecMode() {
		return execMode;
	}

	/**
	 * Until set, execMode is 0, which matches neither code.
	 */
	public void setExecMode(int execMode) {
		this.execMode = execMode;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		// Stores the given Date object itself, so later changes to that Date show through this
		// item.
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getProcessTime() {
		return processTime;
	}

	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}

	/**
	 * Until set, status is 0, the initial state.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public TestDataTableConfig getTableConfig() {
		return tableConfig;
	}

	public void setTableConfig(TestDataTableConfig tableConfig) {
		this.tableConfig = tableConfig;
	}
}
