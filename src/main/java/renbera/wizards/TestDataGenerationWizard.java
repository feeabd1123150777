/*
 * Builds and runs a JFace wizard that generates test data for one database table, keeping one
 * current instance in a static field. create() replaces that instance and clears the conversion
 * wizard's instance. The caller must then call init() before pages are added, because addPages
 * hands the schema, table and config that init sets to both pages. init reuses the table's earlier
 * configuration from TestDataConfigCollection unless it is missing or its column count differs,
 * and fills column values from IN check constraints. performFinish validates the output settings,
 * runs TestDataGenerationOperation under a progress dialog, tells the history view to refresh and
 * can show the output.
 */
package renbera.wizards;

import renbera.ImageStore;
import renbera.Messages;
import renbera.actions.CopyTestDataGenerationColumnConfigAction;
import renbera.adapters.DatabaseAdapter;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataGenerationOperation;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.OutputType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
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
 * テストデータ作成ウィザード
 * 
 */
public class TestDataGenerationWizard extends Wizard {

  /** 現在発行されているウィザード */
  private static TestDataGenerationWizard instance;

  /** テーブル設定 */
  private TestDataTableConfig config;

  /** ページ１ */
  private TestDataGenerationWizardPage1 page1;

  /** ページ２ */
  private TestDataGenerationWizardPage2 page2;

  /** 対象テーブルのスキーマ名 */
  private String schema;

  /** 生成対象テーブル */
  private Entity table;

  /** PropertyChangeSupportオブジェクト */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * コンストラクタ.
   * 
   */
  private TestDataGenerationWizard() {
    // Registers the execution-history view as a listener so the "refresh" event fired after
    // generation reaches it; findView returns null when that view is not open, and
    // PropertyChangeSupport then ignores the null listener.
    super();

    IWorkbench workbench = PlatformUI.getWorkbench();
    IWorkbenchPage workbenchPage = workbench.getActiveWorkbenchWindow().getActivePage();

    String viewId = "renbera.view.history";
    TestDataExecutionHistoryView view = (TestDataExecutionHistoryView) workbenchPage
        .findView(viewId);

    propertyChangeSupport.addPropertyChangeListener(view);
  }

  /**
   * 初期化処理を行う.
   * 
   * @param schema 対象テーブルのスキーマ名
   * @param entity 対象テーブル
   * @throws NotConnectedException
   * @throws SQLException
   */
  public void init(String schema, Entity entity) throws NotConnectedException, SQLException {

    setDefaultPageImageDescriptor(ImageStore.getImageDescriptor("new_bookmark_wizard"));
    this.schema = schema;

    table = entity;

    // 前回入力した内容を前回実行履歴情報から取得
    config = TestDataConfigCollection.getInstance().get(entity.getBookmark().getName(), schema,
        entity.getName(), false);

    // テーブルのColumn数と同じ数のColumn設定を持つデフォルト設定を作成する
    TestDataTableConfig newConfig = new TestDataTableConfig(entity.getBookmark().getName(), schema,
        entity.getName(), false);
    // Builds a default config with one column config per table column, in column order; it is kept
    // only if no usable earlier config exists.
    Column[] columns = entity.getColumns();
    TestDataColumnConfig[] columnConfigs = new TestDataColumnConfig[columns.length];
    
    // チェック制約をもとにCheckValueを設定
    Check[] checks = entity.getChecks();
    // For each column, any check whose body starts with "NAME IN " is parsed. For example, "STATUS
    // IN ('A', 'B,C', 'D')" loses the "STATUS IN (" prefix, then is cut at the last ")" and
    // trimmed, leaving "'A', 'B,C', 'D'".
    for (int i = 0; i < columns.length; i++) {
      Column column = columns[i];
      for(Check check:checks) {
        String checkBody = check.getBody();
        if(checkBody.startsWith(column.getName() + " IN ")) {
          checkBody = checkBody.substring((column.getName() + " IN (").length());
          checkBody = checkBody.substring(0, checkBody.lastIndexOf(")")).trim();
          // Splits only on commas followed by an even number of quotes up to the end, which means
          // commas outside quoted literals. The example above becomes "'A'", "'B,C'" and "'D'".
          String[] chks = checkBody.split("\\s*,\\s*(?=(?:[^']*'[^']*')*[^']*$)");
          for(int x=0; x < chks.length; x++) {
            String chk = chks[x];
            // Strips the outer quotes from quoted entries, so "'B,C'" becomes "B,C"; unquoted
            // entries such as numbers are kept as they are.
            if(chk.startsWith("'")) {
              chks[x] = chk.substring(1, chk.lastIndexOf("'"));
            }
          }
          // When several checks match the same column, each call overwrites the last, so the last
          // matching check wins.
          column.setCheckValues(chks);
        }
      }
      // The column config is built only after every check has been applied to this column.
      columnConfigs[i] = new TestDataColumnConfig(column);
    }
    newConfig.setColumnConfigs(columnConfigs);

    // 前回テスト実行履歴から何も取得できない場合
    if (config == null) {
      config = newConfig;
      TestDataConfigCollection.getInstance().add(config);
    } else {
      // 前回テスト実行履歴はあるが、選択したテーブルのカラム数が、前回のシート設定情報と一致しない場合
      if (config.getColumnConfigs().length != newConfig.getColumnConfigs().length) {
        config = newConfig;
        TestDataConfigCollection.getInstance().add(config);
      }
    }

    // ウィンドウタイトル表示
    String fileName = "";
    // Adds the saved config file name to the title: "/work/conf.xml" gives "(conf.xml)", and a
    // blank path adds nothing.
    String configFilePath = config.getConfigXmlFilePath();
    if (StringUtils.isNotBlank(configFilePath)) {
      File file = new File(configFilePath);
      fileName = "(" + file.getName() + ")";
    }

    setWindowTitle(Messages.getString("TestDataGenerationWizard.Settings") + fileName);
  }

  /**
   * 完了ボタン押下時処理
   * 
   * @return true=完了可 false=画面遷移しない
   */
  public boolean performFinish() {

    // 画面表示情報をConfigに保持
    page2.saveConfig();

    // チェック
    boolean ok = validate();
    // Returning false keeps the wizard open so the user can correct the settings.
    if (!ok) {
      return false;
    }

    long start = System.currentTimeMillis();
    boolean success = false;
    long generatedCount = 0;

    String timeMessage = null;

    try {
      QuantumLog.getInstance().info("▼テストデータ生成　開始");

      // run(true, true, ...) runs the operation on a worker thread with cancel enabled and blocks
      // until it ends. A failure inside the operation arrives wrapped, which is why the catch
      // shows t.getCause().
      TestDataGenerationOperation runnableProgress = new TestDataGenerationOperation(config, table);

      ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
      dialog.run(true, true, runnableProgress);

      generatedCount = runnableProgress.getGeneratedCount();

      // 実行履歴を更新する
      propertyChangeSupport.firePropertyChange("refresh", null, null);

      success = true;

    } catch (Throwable t) {
      success = false;
      MessageDialogUtil.openCommonError(getShell(), t.getCause());

    } finally {
      // Runs on success and on failure, so the end line is always logged. For example, 125,400 ms
      // gives 125 s, which is 2 minutes and 5 seconds, "2分5秒"; anything under 60 s shows only
      // seconds.
      long end = System.currentTimeMillis();
      long totalSeconds = (end - start) / 1000;
      long minutes = totalSeconds / 60;
      long seconds = totalSeconds - (minutes * 60);

      if (minutes != 0) {
        timeMessage = minutes + "分" + seconds + "秒";
      } else {
        timeMessage = seconds + "秒";
      }

      QuantumLog.getInstance().info("▲テストデータ生成　終了. " + timeMessage);
    }

    // Returning true closes the wizard; on failure it stays open after the error dialog.
    if (success) {
      String message = generatedCount + "件生成しました。" + "\n\n" + timeMessage;
      MessageDialog.openInformation(getShell(), "完了", message);

      // 出力結果参照チェックONの場合データを参照する（テーブルに登録、またはファイルをExcelなどで開く）
      if (page2.isRefResult()) {
        // Database output is shown by re-querying the table into the result view. File outputs are
        // opened with the program the OS associates with the file.
        if (OutputType.DATABASE.equals(config.getOutputType())) {

          // テーブルに登録した場合
          showTargetTable();

        } else if (OutputType.SQL_FILE.equals(config.getOutputType()) // SQL
            || OutputType.CSV_FILE.equals(config.getOutputType()) // CSV/TSV
            || OutputType.EXCEL_FILE.equals(config.getOutputType())) // Excel
        {
          Program.launch(config.getOutputFilePath());
        }
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Depends on init having run, because schema, table and config are passed to the pages. page1
   * must be added first, since the dialog's preview reads getPages()[0].
   */
  @Override
  public void addPages() {

    // 基本設定シート
    page1 = new TestDataGenerationWizardPage1("page1", schema, table, config);

    // 値設定シート
    page2 = new TestDataGenerationWizardPage2("page2", config);

    addPage(page1);
    addPage(page2);
  }

  /**
   * Finish is enabled only while page2 is showing and reports that generation can start; it is
   * always disabled on page1.
   */
  public boolean canFinish() {
    /** 値設定ページで生成開始可能なときに完了ボタン有効 **/
    if (page2 == getContainer().getCurrentPage()) {
      if (page2.canStartGeneration()) {
        return true;
      }
    }
    return false;
  }

  /**
   * ダイアログ閉じ時に呼び出される
   */
  @Override
  public void dispose() {
    /** ウィザードが閉じたらGeneratorのコピー情報を初期化 */
    CopyTestDataGenerationColumnConfigAction.generatorCopy = null;
    // Clears the static column-config copy buffer shared with the copy action before the normal
    // wizard disposal.
    super.dispose();
  }

  /**
   * ウィザード作成
   * 
   * @return TestDataGenerationWizard
   */
  public static TestDataGenerationWizard create() {
    // Overwrites any earlier instance, and clears the conversion wizard's current instance so only
    // this wizard is reported as current.
    instance = new TestDataGenerationWizard();
    TestDataConversionWizard.destroy();
    return instance;
  }

  /**
   * ウィザード発行済みの場合、ウィザードを削除する
   */
  public static void destroy() {
    // Drops only the static reference; the wizard object itself is not disposed here.
    instance = null;
  }

  /**
   * ウィザードが発行されている場合、その実体データを取得する
   * 
   * @return TestDataGenerationWizard
   */
  public static TestDataGenerationWizard getCurrent() {
    return instance;
  }

  /**
   * ウィザードが発行されているかチェック
   * 
   * @return false=作成されていない true=作成済み
   */
  public static boolean isAvailable() {
    if (instance != null) {
      return true;
    }
    return false;
  }

  /**
   * リザルトセットを取得し、値表示ビューに投入する
   * 
   */
  private void showTargetTable() {

    // Builds the adapter-specific query for the table, connects through ConnectionUtil with this
    // shell, and runs it through MultiSQLServer.
    final Bookmark bookmark = table.getBookmark();
    final DatabaseAdapter adapter = bookmark.getAdapter();
    final String query = adapter.getTableQuery(table.getQuotedTableName());
    try {
      SQLResults results = MultiSQLServer.getInstance().execute(bookmark,
          new ConnectionUtil().connect(bookmark, getShell()), table, query);

      // Only result-set results are handed to the table view; a null result or one without a
      // result set shows nothing.
      if (results != null && results.isResultSet()) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        String viewId = "renbera.view.tableview.TableView";

        try {
          page.showView(viewId);
        } catch (PartInitException e) {
          // ignore
        }

        // Runs even when opening the view failed, because the PartInitException is ignored.
        SQLResultSetCollection.getInstance().addSQLResultSet((SQLResultSetResults) results);
      }
    } catch (SQLException e) {
      // SQL errors from the connection or the query are shown together with the bookmark they ran
      // against.
      SQLExceptionDialog.openException(getShell(), bookmark, e);
    }
  }

  /**
   * 入力チェック.
   * 
   * @return {@code true} チェックOK<br>
   *         {@code false} チェックNG
   */
  private boolean validate() {

    // Excel出力時
    if (OutputType.EXCEL_FILE.equals(config.getOutputType())) {
      // 生成件数が65535件を超える場合
      if (65535 < config.getGenerationCount()) {
        // A generation count above 65535 is rejected for Excel output: 70000 is refused, while
        // 65535 passes.
        String message = "Excel出力時の生成件数は65535件以下を指定してください。";
        MessageDialog.openWarning(getShell(), "警告", message);
        return false;
      }
    }

    // CSV/TSV、SQL、Excel出力時
    if (OutputType.CSV_FILE.equals(config.getOutputType()) || OutputType.SQL_FILE.equals(config.getOutputType())
        || OutputType.EXCEL_FILE.equals(config.getOutputType())) {
      // File outputs need a non-blank path whose parent directory exists. A bare name such as
      // "out.csv" has a null parent and is rejected.
      String csvPath = config.getOutputFilePath();

      // ファイルのパスが未入力の場合
      if (StringUtils.isBlank(csvPath)) {
        String message = "出力先ファイルを入力してください。";
        MessageDialog.openWarning(getShell(), "警告", message);
        return false;
      }

      File file = new File(csvPath);
      File parent = file.getParentFile();

      // 親ディレクトリが存在しない場合
      if (parent == null || !parent.exists()) {
        String message = "出力先が存在しません。";
        MessageDialog.openWarning(getShell(), "警告", message);
        return false;
      }
    }

    // Database output and any other type reach this line without file checks.
    return true;
  }

  /**
   * ウィザードが選択しているテーブルを返却する
   * 
   * @return table テーブル
   */
  public Entity getTable() {
    // Used by the dialog's preview to build its generation operation for the same table.
    return this.table;
  }

  /**
   * テストデータ生成向けのテーブル設定を取得する.
   * 
   * @return config
   */
  public TestDataTableConfig getTestDataTableConfig() {
    // Returns the config chosen in init, which the pages edit in place.
    return this.config;
  }
}
