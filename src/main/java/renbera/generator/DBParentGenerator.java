/*
 * Produces child-table values by walking the parent rows in order and giving each parent's column
 * value a set number of times. setParentTableData and setCountEachParentList must be called before
 * init, because init reads the first count and generate reads the parent rows. For date columns,
 * the database name and setOutputType decide whether a value is wrapped for Oracle, and isQuote
 * then reports whether the last value needs quoting.
 */
package renbera.generator;

import renbera.generator.cnst.OutputType;
import renbera.generator.types.IDBParentType;
import renbera.generator.types.ITestDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.sql.SQLResultSetResults;
import renbera.sql.SQLStandardResultSetResults;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;
import renbera.util.sql.TypesHelper;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 親テーブルから子テーブルを生成するジェネレータです。
 *
 */
public class DBParentGenerator implements IGenerator {

	private IDBParentType type;
	
	/**
	 * Row of the parent currently being used; it wraps to 0 after the last row.
	 */
	private int parentDataIndex;

	transient SQLStandardResultSetResults parentTableData;

    transient int counter;

	//countEachParentListに格納されているカウント回数分のカウントをしていく
	private int[] countEachParentList;
	
	/**
	 * The counts are cycled: after the last entry, the index returns to the first.
	 */
	private int countEachParentListIdx;
	//1親からの出力レコード数
	private int currentCountEachParent;

	//次の親を選択するためのカウンター
	private int counterForPerParent;

	//できあがったデータがクォートが必要な値なのかどうか
	private boolean isQuote;

	//出力タイプ（Oracleの日付をto_dateで出力するかの判定に使う）
	transient String outputType;

	/**
	 * コンストラクタです。
	 * @param type
	 */
	public DBParentGenerator(IDBParentType type) {
		this.type = type;
		parentDataIndex = 0;
		counterForPerParent = 0;
		counter = 0;
	}

	/**
	 * プロパティをセットします。
	 */
	public void init(Bookmark bookmark) throws NotConnectedException, SQLException {
		reset();

		// The count list must be set and non-empty before this line runs.
		currentCountEachParent =  countEachParentList[countEachParentListIdx];

	}

	/**
	 * 親データから順番に子に紐付けるかたちで、データを生成します。<br>
	 * 例）親子で１：２
	 * 親（子１　子２）（子３　子４） ・・・
	 */
	public String generate(Bookmark ref, Column column, StringMatrix existingData, TestDataColumnConfig[] colConfigs)
			throws NotConnectedException, SQLException {

		String[] colNames = parentTableData.getColumnNames();

		//親のカラムのインデックスを割り出す
		int colIdx = -1;
		// Names must match exactly, and if a name appears twice the last match wins.
		for (int i = 0; i < colNames.length; i++) {
			if (colNames[i].equals(type.getColumnName())) {
				colIdx = i;
			}
		}

		String val =  "";

		int parentCount = parentTableData.getRowCount();

		if (parentCount <= parentDataIndex) {
			parentDataIndex = 0;
		}

		SQLResultSetResults.Row row = parentTableData.getRows()[parentDataIndex];
		// Row.get is 1-based, hence colIdx + 1.
		Object data = row.get(colIdx+1);

		if (data != null) {
			val = data.toString();
		}

		// With counts {2, 1}, calls 1 and 2 give parent 0, call 3 gives parent 1, and calls 4 and
		// 5 give parent 2, because the counts cycle back to 2.
		counterForPerParent++;

		//親の分のレコード生成が完了したか？
		if (counterForPerParent == currentCountEachParent) {

			//次の親に切り替える
			parentDataIndex++;
			counterForPerParent = 0;
			countEachParentListIdx++;
			if (countEachParentList.length <= countEachParentListIdx) {
				countEachParentListIdx = 0;
			}

			currentCountEachParent = countEachParentList[countEachParentListIdx];
		}

		
		// Reset to true on every call; only the Oracle date branch clears it.
		isQuote = true;

		if (TypesHelper.isDate(column.getType())) {

			String dbName = ref.getDatabase().getDatabaseName().toUpperCase();

			//Oracleの場合は、to_dateで囲んでクォートしない
			if (dbName.indexOf("ORACLE") != -1 && !OutputType.CSV_FILE.equals(outputType) && !OutputType.EXCEL_FILE.equals(outputType) && !OutputType.PREVIEW.equals(outputType)) {
				// A ".0" fraction is cut off so the text fits the to_date mask.
				if (val.endsWith(".0")) {
					val = val.substring(0, val.indexOf(".0"));
				}

				val = "to_date('" + val + "','" + "yyyy/mm/dd hh24:mi:ss" + "')";
				// The to_date expression must go out unquoted, so callers check isQuote.
				isQuote = false;
			}
		}
		return val;
	}

	public void validate(Connection con) {

	}

	public ITestDataType getTestDataType() {
		return type;
	}

	/**
	 * 親テーブルのデータをセットします。
	 * @param parentTableData
	 */
	public void setParentTableData(SQLStandardResultSetResults parentTableData) {
		this.parentTableData = parentTableData;
	}

	public void setCountEachParentList(int[] countEachParentList) {
		this.countEachParentList = countEachParentList;
	}

	/**
	 * currentCountEachParent is not reset here; init reloads it from the first count after calling
	 * reset.
	 */
	public void reset() {
		parentDataIndex = 0;
		counterForPerParent = 0;
		counter = 0;
		countEachParentListIdx = 0;
	}

	public void setCurrentCountEachParent(int currentCountEachParent) {
		this.currentCountEachParent = currentCountEachParent;
	}
	
	public void setOutputType(String outputType) {
		this.outputType = outputType;
	}
	
	/**
	 * できあがったデータがクォートが必要な値なのかどうか
	 */
	public boolean isQuote() {
		return isQuote;
	}

}
