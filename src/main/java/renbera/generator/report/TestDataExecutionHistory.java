/*
 * Records and reads test-data run history in an SQLite file kept in the plugin's state location.
 * Each public method opens its own connection through connectSQLite, which copies a bundled
 * template file on first use, and closes it through closeDB in a finally block. insertHistory
 * stores the table configuration as XStream XML alongside timing and counts. getHistoryList reads
 * the summary columns back, getHistoryTableConfig rebuilds a configuration from a stored row's
 * XML, and the delete methods remove rows. Dates are written and parsed as "yyyy/MM/dd HH:mm:ss"
 * strings, so both patterns must stay identical.
 */
package renbera.generator.report;

import com.thoughtworks.xstream.XStream;

import renbera.QuantumPlugin;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.OutputType;
import renbera.generator.cnst.TestDataProcessMode;
import renbera.util.QuantumUtil;

import java.io.File;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

/**
 * 
 * テストデータ生成実行履歴を操作するクラス
 */

public class TestDataExecutionHistory {

	/**
	 * 履歴の挿入
	 * @param tableConfig 生成設定テーブル情報
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @param status ステータス
	 * @param resultCount 件数
	 * @throws Exception
	 */
	public static void insertHistory(TestDataTableConfig tableConfig, Date startDate, Date endDate,
			int status, int resultCount) throws Exception{
		// Printed on every call, preview runs included, since it comes before the preview check.
		System.out.println("EasyDataMakerバージョン：" + QuantumPlugin.getVersion());
		
		// プレビュー実行の場合は挿入しない。
		if(OutputType.PREVIEW.equals(tableConfig.getOutputType())){
			return;
		}
		
		Connection con = connectSQLite();
		Statement stmt = null;
		try{
			//テーブル設定をXMLに変換
			StringWriter sw = new StringWriter();
			XStream xstream = new XStream();
			// The whole configuration object graph is written; getHistoryTableConfig can read it
			// back only if its classes pass that method's XStream type allowance.
			xstream.toXML(tableConfig, sw);
			String configXml = sw.toString();
			
			String processTime = getTimeRange(startDate, endDate);
			// Stored as 2 for conversion mode and 1 otherwise.
			int execMode = tableConfig.isConversionMode()? TestDataProcessMode.CONVERSION.getMode() : TestDataProcessMode.GENERATION.getMode();
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			
			// executionId is not supplied here. String values go through QuantumUtil.quote, while
			// execMode, status and resultCount are written as bare numbers.
			String sql = "INSERT INTO history"
				+ "(bookmarkName, schemaName, tableName, execMode, configXml, startDate, endDate, processTime, status, resultCount) "
				+ "VALUES ("
				+ QuantumUtil.quote(tableConfig.getBookmarkName()) + "," 
				+ QuantumUtil.quote(tableConfig.getSchema()) + "," 
				+ QuantumUtil.quote(tableConfig.getTableName()) + "," 
				+ execMode + "," 
				+ QuantumUtil.quote(configXml) + "," 
				+ QuantumUtil.quote(df.format(startDate)) + "," 
				+ QuantumUtil.quote(df.format(endDate)) + "," 
				+ QuantumUtil.quote(processTime) + "," 
				+ status + ","
				+ resultCount
				+ ")";

			stmt = con.createStatement();
			stmt.executeUpdate(sql);
		}finally{
			closeDB(con, stmt);
		}
	}

	/** 
	 * 履歴一覧の取得
	 * 
	 * @return 履歴一覧リスト
	 * @throws Exception 
	 */
	public static List<TestDataExecutionHistoryItem> getHistoryList() throws Exception{
		List<TestDataExecutionHistoryItem> list = new ArrayList<TestDataExecutionHistoryItem>();
		
		Connection con = connectSQLite();
		Statement stmt = null;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Only rows with status 1 are listed, highest executionId first.
		String sql = "SELECT * FROM history WHERE status=1 ORDER BY executionId DESC";
		System.out.println(sql);
		
		try{
			stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			TestDataExecutionHistoryItem item;
			while(rs.next()){
				item = new TestDataExecutionHistoryItem();
				item.setExecutionId(rs.getString("executionId"));
				item.setBookmarkName(rs.getString("bookmarkName"));
				item.setSchemaName(rs.getString("schemaName"));
				item.setTableName(rs.getString("tableName"));
				item.setExecMode(rs.getInt("execMode"));
				// A stored date not in the insert pattern makes parse throw, which aborts the
				// whole list rather than skipping the row.
				item.setStartDate(df.parse(rs.getString("startDate")));
				item.setEndDate(df.parse(rs.getString("endDate")));
				item.setProcessTime(rs.getString("processTime"));
				item.setStatus(rs.getInt("status"));
				item.setResultCount(rs.getInt("resultCount"));
				list.add(item);
			}
			return list;
		}finally{
			closeDB(con, stmt);
		}
	}

	/****
	 * テーブル設定情報(XMLデータ)から復元します。
	 * 
	 * @param executionId 実行ID
	 * @return 生成設定テーブル情報
	 * @throws Exception
	 */
	public static TestDataTableConfig getHistoryTableConfig(String executionId) throws Exception{
		Connection con = connectSQLite();
		PreparedStatement stmt = null;

		TestDataTableConfig tableConfig = null;
		String sql = "SELECT configXml FROM history WHERE executionId=?";
		System.out.println("SELECT configXml FROM history WHERE executionId=" + executionId);
		try{
			stmt = con.prepareStatement(sql);
			stmt.setString(1, executionId);
			ResultSet rs = stmt.executeQuery();
			// Only the first matching row is read; its first column is configXml.
			rs.next();
			String configXml = rs.getString(1);
			XStream xstream = new XStream();
			// setupDefaultSecurity limits deserialization to XStream's basic allowed types, so the
			// wildcard adds every class under renbera that a saved configuration may contain.
			XStream.setupDefaultSecurity(xstream);
			xstream.allowTypesByWildcard(new String[]{"renbera.**"});
			tableConfig = (TestDataTableConfig) xstream.fromXML(configXml);
			System.out.println("--------------- XMLから復元した生成設定 --------------------");
			System.out.println(tableConfig);
			System.out.println("------------------------------------------------------------");
		}finally{
			closeDB(con, stmt);
		}
		return tableConfig;
	}
	
	/****
	 * すべての履歴削除します。
	 * 
	 * @throws Exception
	 */
	public static void deleteAllHistory() throws Exception{
		Connection con = connectSQLite();
		Statement stmt = null;
		String sql = "DELETE FROM history";
		System.out.println(sql);
		try{
			stmt = con.createStatement();
			stmt.executeUpdate(sql);
		}finally{
			closeDB(con, stmt);
		}
	}
	
	/****
	 * 履歴を削除します。
	 * 
	 * @param executionIds 実行IDリスト
	 * @throws Exception
	 */
	public static void deleteHistory(String[] executionIds) throws Exception{
		Connection con = connectSQLite();
		PreparedStatement stmt = null;
		try{
			stmt = con.prepareStatement("DELETE FROM history WHERE executionId=?");
			// One prepared statement is reused, rebinding the id for each element. Each delete
			// runs on its own, so an error partway leaves earlier ids already deleted under JDBC's
			// default auto-commit.
			for(int i=0;i<executionIds.length;i++){
				System.out.println("DELETE FROM history WHERE executionId=" + executionIds[i]);
				stmt.setString(1, executionIds[i]);
				stmt.executeUpdate();
			}
		}finally{
			closeDB(con, stmt);
		}
	}
	
	/**
	 * Closes the statement, if any, before the connection; con must be non-null, and any close
	 * failure is rethrown unchanged.
	 */
	private static void closeDB(Connection con, Statement stmt) throws Exception{
		try{
			if(stmt != null){
				stmt.close();
			}
		}catch(Exception e){
			throw e;
		}
		
		try{
			con.close();
		}catch(Exception e){
			throw e;
		}
	}
	
	private static Connection connectSQLite() throws Exception{
		// Loads the SQLite JDBC driver class so DriverManager can resolve the jdbc:sqlite URL
		// below.
		Class.forName("org.sqlite.JDBC");
		String fileName = "testdata_exec_history.s3db";
		
		File dbFile = QuantumPlugin.getDefault().getStateLocation().append(fileName).toFile();
		// Copies the template bundled under the plugin's lib directory the first time, so every
		// later call finds the file and opens it directly.
		if(!dbFile.exists()){
			// 履歴DBが無ければプラグイン同梱のテンプレートからコピーする
			Bundle bundle = QuantumPlugin.getDefault().getBundle();
			// FileLocator.resolve turns the bundle root entry into a URL whose path is used as a
			// directory on disk.
			String pluginDir = FileLocator.resolve(bundle.getEntry("/")).getPath();
			String dbFilePath = pluginDir + "/lib/history_template.s3db";
			FileUtils.copyFile(new File(dbFilePath), dbFile);
			System.out.println("SQLiteファイルが存在しないため作成します。" + dbFile.getAbsolutePath());
		}

		Connection con = DriverManager.getConnection(
				"jdbc:sqlite:" + dbFile.getAbsolutePath());
		return con;
	}
	
	/**
	 * Counts whole seconds only, dropping milliseconds: 59 s gives "59秒", 125 s gives "2分5秒", and
	 * 3725 s gives "1時間2分5秒".
	 */
	private static String getTimeRange(Date start, Date end){
		long elapseSec = (end.getTime() - start.getTime()) / 1000;
		
		if(elapseSec < 60){
			return elapseSec + "秒";
		}else if(elapseSec < 60 * 60){
			int min = (int) (elapseSec / 60);
			int sec = (int) (elapseSec % 60);
			return min + "分" + sec + "秒";
		}else{
			int hour = (int) (elapseSec / 60 / 60);
			int min = (int) (elapseSec / 60 % 60);
			int sec = (int) (elapseSec % 60);
			return hour + "時間" + min + "分" + sec + "秒";
		}
	}
}
