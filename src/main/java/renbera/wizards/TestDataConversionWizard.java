/*
 * Prepares and runs a test data conversion for one table. init loads the stored table config for
 * the bookmark, schema and table, or replaces it with one built from the table's columns, after
 * turning each column's IN check constraint into allowed values. addPages hands that config to
 * both pages, so init must run first. On finish the wizard saves page 2, validates the output
 * settings, runs the conversion under a progress dialog, notifies the history view with a refresh
 * event and can open the result. A static instance lets other code reach the active wizard; create
 * sets it and destroy clears it.
 */
package renbera.wizards;

import renbera.ImageStore;
import renbera.Messages;
import renbera.actions.CopyTestDataGenerationColumnConfigAction;
import renbera.adapters.DatabaseAdapter;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataConversionOperation;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.OutputType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.model.Check;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.model.TestDataConfigCollection;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLResultSetCollection;
import renbera.sql.SQLResultSetResults;
import renbera.sql.SQLResults;
import renbera.ui.dialog.ConnectionUtil;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.ui.dialog.SQLExceptionDialog;
import renbera.util.connection.NotConnectedException;
import renbera.view.history.TestDataExecutionHistoryView;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * テストデータ変換用ウィザード。
 */
public class TestDataConversionWizard extends Wizard {

	/**
	 * Most recently created wizard; set by create and cleared only by destroy, not by dispose.
	 */
	private static TestDataConversionWizard instance;

	/**
	 * The same object is handed to both pages and to the conversion operation.
	 */
	private TestDataTableConfig config;

	private TestDataConversionWizardPage1 page1;

	private TestDataConversionWizardPage2 page2;

	private String schema;

	private Entity table;

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private TestDataConversionWizard() {
		// テストデータ履歴ビューをリスナーとして登録し、更新イベントを通知できるようにする。
		IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchPage workbenchPage = workbench.getActiveWorkbenchWindow().getActivePage();
		final String viewId = "renbera.view.history";
		// If the history view is not open, findView returns null, and PropertyChangeSupport
		// ignores a null listener.
		TestDataExecutionHistoryView view = (TestDataExecutionHistoryView) workbenchPage.findView(viewId);
		propertyChangeSupport.addPropertyChangeListener(view);
	}

	/**
	 * スキーマとテーブルを指定し初期化。
	 * 
	 * @param schema
	 * @param table
	 * @throws NotConnectedException
	 * @throws SQLException
	 */
	public void init(String schema, Entity table) throws NotConnectedException, SQLException {
		setDefaultPageImageDescriptor(ImageStore.getImageDescriptor("testdata_conversion_wizard"));
		this.schema = schema;
		this.table = table;
		config = TestDataConfigCollection.getInstance().get(table.getBookmark().getName(), schema, table.getName(),
				true);
		TestDataTableConfig newConfig = new TestDataTableConfig(table.getBookmark().getName(), schema, table.getName(),
				true);
		Column[] columns = table.getColumns();
		TestDataColumnConfig[] columnConfigs = new TestDataColumnConfig[columns.length];

		// Checks are read once for the table and scanned again for every column.
		Check[] checks = table.getChecks();
		for (int i = 0; i < columns.length; i++) {
			final Column column = columns[i];

			// 列の IN チェック制約から許容値を取り出して列に設定
			for (Check check : checks) {
				String checkBody = check.getBody();
				// Example: for column STATUS and body "STATUS IN ('A', 'B,C', 'D')", the prefix
				// cut leaves "'A', 'B,C', 'D')", the cut at the last ")" leaves "'A', 'B,C', 'D'",
				// and the split gives 'A', 'B,C', 'D'. The cut expects "(" right after " IN ".
				if (checkBody.startsWith(column.getName() + " IN ")) {
					checkBody = checkBody.substring((column.getName() + " IN (").length());
					// 最後の括弧の位置を探す。
					checkBody = checkBody.substring(0, checkBody.lastIndexOf(")")).trim();
					// 引用符の外のカンマで分けられた文字列を単位に変換。
					String[] chks = checkBody.split("\\s*,\\s*(?=(?:[^']*'[^']*')*[^']*$)");
					for (int x = 0; x < chks.length; x++) {
						String chk = chks[x];

						// Only quoted entries are unwrapped, up to their last quote; unquoted
						// values such as numbers stay as written.
						if (chk.startsWith("'")) {
							chks[x] = chk.substring(1, chk.lastIndexOf("'"));
						}
					}

					// Each matching check calls this again for the column.
					column.setCheckValues(chks);
				}
			}

			// Built after the check values are set on the column.
			columnConfigs[i] = new TestDataColumnConfig(column);
		}
		newConfig.setColumnConfigs(columnConfigs);
		if (config == null) {
			config = newConfig;
			TestDataConfigCollection.getInstance().add(config);
		} else {
			// A stored config is kept only while its column count matches; otherwise it is swapped
			// out of the collection for the fresh one, discarding its stored column settings. Same
			// count with different columns keeps the old config.
			if (config.getColumnConfigs().length != newConfig.getColumnConfigs().length) {
				TestDataConfigCollection.getInstance().remove(config);
				config = newConfig;
				TestDataConfigCollection.getInstance().add(config);
			}
		}

		// Example: a config file path of "/work/t.xml" adds "(t.xml)" to the title; a blank path
		// adds nothing.
		String fileName = "";
		String configFilePath = config.getConfigXmlFilePath();
		if (StringUtils.isNotBlank(configFilePath)) {
			File file = new File(configFilePath);
			fileName = "(" + file.getName() + ")";
		}
		setWindowTitle(Messages.getString("TestDataConversionWizard.Settings") + fileName);
	}

	public boolean performFinish() {
		// 設定を保存
		page2.saveConfig();
		boolean ok = validate();
		if (!ok) {
			return false;
		}

		// ----------------------------------------
		// 開始
		// ----------------------------------------
		final long start = System.currentTimeMillis();

		boolean success = false;
		long convertedCount = 0;
		String timeMessage = null;
		try {
			QuantumLog.getInstance().info("▼テストデータ変換　開始");

			TestDataConversionOperation runnableProgress = new TestDataConversionOperation(config, table);
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
			// fork true runs the operation off the UI thread and cancelable true offers a cancel
			// button; failures reach the catch below.
			dialog.run(true, true, runnableProgress);
			convertedCount = runnableProgress.getConvertedCount();

			// Both values are null, and PropertyChangeSupport still fires when old and new are
			// both null, so the history view receives this event.
			propertyChangeSupport.firePropertyChange("refresh", null, null);

			success = true;
		} catch (Throwable t) {
			success = false;
			// The cause is shown because run wraps the operation's own failure.
			MessageDialogUtil.openCommonError(getShell(), t.getCause());
		} finally {
			// ----------------------------------------
			// 終了
			// ----------------------------------------
			long end = System.currentTimeMillis();
			// Example: 125,400 ms gives 125 seconds, 2 minutes and 5 seconds, shown as "2分5秒";
			// under a minute only the seconds are shown. Integer division drops the leftover
			// milliseconds.
			long totalSeconds = (end - start) / 1000;
			long minutes = totalSeconds / 60;
			long seconds = totalSeconds - minutes * 60;
			if (minutes != 0) {
				timeMessage = minutes + "分" + seconds + "秒";
			} else {
				timeMessage = seconds + "秒";
			}

			QuantumLog.getInstance().info("▲テストデータ変換　終了. " + timeMessage);
		}

		if (success) {
			String message = convertedCount + "件変換しました。\n\n" + timeMessage;
			MessageDialog.openInformation(getShell(), "完了", message);
			// 結果を参照表示
			if (page2.isRefResult()) {
				if (OutputType.DATABASE.equals(config.getOutputType()) || OutputType.DATABASE_INSERT_OTHERDB.equals(config.getOutputType())) {
					showTargetTable();
				} else if (OutputType.SQL_FILE.equals(config.getOutputType())) {
					Program.launch(config.getOutputFilePath());
				} else if (OutputType.CSV_FILE.equals(config.getOutputType())) {
					Program.launch(config.getOutputFilePath());
				}
			}
			return true;
		} else {
			// Returning false keeps the wizard open after an error.
			return false;
		}
	}

	@Override
	public void addPages() {
		// The pages use the schema, table and config that init set.
		page1 = new TestDataConversionWizardPage1("page1", this.schema, this.table, this.config);
		page2 = new TestDataConversionWizardPage2("page2", this.config);
		addPage(page1);
		addPage(page2);
	}

	public boolean canFinish() {
		// Finish is offered only while the second page is showing and reports that generation can
		// start.
		if (page2 == getContainer().getCurrentPage() && page2.canStartGeneration()) {
			return true;
		} else {
			return false;
		}
	}

	public void dispose() {
		// コピーデータを削除
		CopyTestDataGenerationColumnConfigAction.generatorCopy = null;

		super.dispose();
	}

	public static TestDataConversionWizard create() {
		// Replaces any previous instance and also calls destroy on the generation wizard.
		instance = new TestDataConversionWizard();
		TestDataGenerationWizard.destroy();
		return instance;
	}

	public static void destroy() {
		instance = null;
	}

	public static TestDataConversionWizard getCurrent() {
		return instance;
	}

	public static boolean isAvailable() {
		if (instance != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the table that received the data: the source table for DATABASE, or the configured
	 * output table on the output bookmark for DATABASE_INSERT_OTHERDB. The bookmark's adapter
	 * builds the query, which runs on a connection from ConnectionUtil; a result set is opened in
	 * the table view.
	 */
	private void showTargetTable() {
		Bookmark bookmark = null;
		String tableName = null;
		if (OutputType.DATABASE.equals(config.getOutputType())) {
			bookmark = table.getBookmark();
			tableName = table.getQuotedTableName();
		} else if (OutputType.DATABASE_INSERT_OTHERDB.equals(config.getOutputType())) {
			bookmark = BookmarkCollection.getInstance().find(config.getOutputBookmarkName());
			tableName = config.getOutputTable();
		}

		DatabaseAdapter adapter = bookmark.getAdapter();
		String query = adapter.getTableQuery(tableName);

		try {
			SQLResults results = MultiSQLServer.getInstance().execute(bookmark,
					new ConnectionUtil().connect(bookmark, this.getShell()), table, query);
			if (results != null) {
				if (results.isResultSet()) {
					// テーブルビューを表示
					final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					try {
						// A failure to open the view is ignored, so the result set is still added
						// below.
						page.showView("renbera.view.tableview.TableView");
					} catch (PartInitException e) {
						// 特に処理なし
					}

					SQLResultSetCollection.getInstance().addSQLResultSet((SQLResultSetResults) results);
				}
			}
		} catch (SQLException e) {
			SQLExceptionDialog.openException(getShell(), bookmark, e);
		}
	}

	/**
	 * File outputs need a non-blank path whose parent directory exists. Output to another database
	 * needs a connection and a schema, and must not name the source bookmark, schema and table.
	 * Each failure shows a warning and returns false; other output types always pass.
	 */
	private boolean validate() {
		// 出力先ファイルチェック
		if (OutputType.CSV_FILE.equals(config.getOutputType()) || OutputType.SQL_FILE.equals(config.getOutputType())) {
			// 出力先が指定されているかチェック
			String outputFilePath = config.getOutputFilePath();
			if (StringUtils.isBlank(outputFilePath)) {
				String message = "出力先ファイルを入力してください。";
				MessageDialog.openWarning(getShell(), "警告", message);
				return false;
			}
			// 出力先が存在するかチェック
			File file = new File(outputFilePath);
			File parent = file.getParentFile();
			// getParentFile is null for a bare name such as "out.csv", so a path without a
			// directory part is refused.
			if (parent == null || !parent.exists()) {
				String message = "出力先が存在しません。";
				MessageDialog.openWarning(getShell(), "警告", message);
				return false;
			}
		} else if (OutputType.DATABASE_INSERT_OTHERDB.equals(config.getOutputType())) {
			// 出力先が指定されているかチェック
			if (StringUtils.isBlank(config.getOutputBookmarkName())) {
				String message = "出力先DBコネクションを指定してください。";
				MessageDialog.openWarning(getShell(), "警告", message);
				return false;
			}
			if (StringUtils.isBlank(config.getOutputSchema())) {
				String message = "出力先スキーマを指定してください。";
				MessageDialog.openWarning(getShell(), "警告", message);
				return false;
			}
			// 現在のテーブル(または入力元のテーブル)か否かをチェック
			if (config.getBookmarkName().equals(config.getOutputBookmarkName())
					&& config.getSchema().equals(config.getOutputSchema())
					&& config.getTableName().equals(config.getOutputTable())) {
				String message = "変換元テーブルと別のテーブルを指定してください。";
				MessageDialog.openWarning(getShell(), "警告", message);
				return false;
			}

		}
		return true;
	}

	public Entity getTable() {
		return table;
	}

	public TestDataTableConfig getTestDataTableConfig() {
		return config;
	}

}
