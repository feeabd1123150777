/*
 * Supplies values from one column of a database table. init resolves a bookmark, builds a select
 * on the first configured column with an optional where clause, runs it through MultiSQLServer and
 * stores each row's value as a string. generate applies the repeat and null rules and then takes a
 * value in sequence, wrapping around, or at random.
 */
package renbera.generator;

import renbera.adapters.DatabaseAdapter;
import renbera.generator.types.IDBType;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.DBListDataType;
import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.model.Schema;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLResultSetResults;
import renbera.sql.SQLStandardResultSetResults;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * DBに接続し、参照テーブルからデータを読み込むことで値を生成します。
 *
 */
public class DBGenerator implements IGenerator {

	private IDBType type;
	
	transient int previousDataIndex;
	
	transient String previousData;
	
	transient List<String> valueList;

	transient int sameDataCounter;

	/**
	 * コンストラクタです。
	 * @param type
	 */
	public DBGenerator(DBListDataType type) {
		this.type = type;
		previousDataIndex = 0;
	}

	/**
	 * DBから情報取得します
	 */
	public void init(Bookmark bookmark) throws NotConnectedException, SQLException {

		Bookmark refBookmark = bookmark;
		
		// If no bookmark has a matching name, the bookmark passed in stays in use.
		if (StringUtils.isNotBlank(type.getBookmarkName())) {
			Bookmark[] bookmarks = BookmarkCollection.getInstance().getBookmarks();
			for (int i = 0; i < bookmarks.length; i++) {
				String bookmarkName = bookmarks[i].getName();
				if (bookmarkName.equals(type.getBookmarkName())) {
					refBookmark = bookmarks[i];
					break;
				}
			}
		}

		Schema schema = refBookmark.getSchema(type.getSchema());
		Entity table = (Entity)refBookmark.getObject(schema, type.getTableName());

		Column[] columns = new Column[1];
		System.out.println("xxx " + table + " : " + type + " : " + type.getColumnNames());
		// Only the first configured column name is queried.
		columns[0] = table.getColumn(type.getColumnNames()[0]);

		DatabaseAdapter adapter = refBookmark.getAdapter();

		//SQL文を作成する。
		String selectQuery = adapter.buildSelect(table, columns, null);
		String where = type.getWhere();
		if (StringUtils.isNotBlank(where)) {
			// The where text is appended as given, after " where ".
			selectQuery = selectQuery + " where " + where;
		}

		System.out.println(selectQuery);
		
		//SQLを実行する。
		SQLStandardResultSetResults results = (SQLStandardResultSetResults) MultiSQLServer
				.getInstance()
				.execute(refBookmark, refBookmark.getConnection(), table, selectQuery, Integer.MAX_VALUE);

		//取得した各行の値を文字列にしてリストに入れる。
		SQLResultSetResults.Row[] rows = results.getRows();
		// Row.get is 1-based here and reads the single selected column.
		valueList = new ArrayList<String>(rows.length);
		if (rows != null && rows.length > 0) {
			for (int i = 0; i < rows.length; i++) {
				Object val = rows[i].get(1);
				valueList.add(val.toString());
			}
		}

		reset();
		
	}

	/**
	 * DBから取得したデータから1件返します。
	 */
	public String generate(Bookmark ref, Column column, StringMatrix existingData, TestDataColumnConfig[] colConfigs)
			throws NotConnectedException, SQLException {

		if (1 < type.getSameDataUseCount()) {
			if (sameDataCounter != 0 && sameDataCounter < type.getSameDataUseCount()) {
				sameDataCounter++;
				return previousData;
			} else {
				sameDataCounter = 1;
			}
		}

		int nullProb = type.getNullProbability();
		if (RandomUtils.nextInt(100) + 1 <= nullProb) {
			previousDataIndex = 0;
			previousData = null;
			return null;
		}

		String val = "";
		
		int dataSize = valueList.size();
		// Works as in CsvGenerator: indexes wrap to 0 at the end, and a null result sets the
		// position back to 0.
		if (type.isSequential()) {
			if (dataSize <= previousDataIndex) {
				previousDataIndex = 0;
			}
			val = valueList.get(previousDataIndex);
			previousDataIndex++;
		} else {
			// An empty result set makes this draw fail.
			val = valueList.get(RandomUtils.nextInt(dataSize));
		}

		// A value spelled "<NULL>" in any case is returned as the lowercase text "null", not as a
		// Java null.
		if ("<NULL>".equals(val.toUpperCase())) {
			val = "null";
		}
		
		previousData = val;
		
		return val;
	}

	public void validate(Connection con) {
	}

	public ITestDataType getTestDataType() {
		return type;
	}

	/**
	 * previousDataIndex is left as it is, so a sequential run resumes where it stopped.
	 */
	public void reset() {
		previousData = null;
		sameDataCounter = 0;
	}
}
