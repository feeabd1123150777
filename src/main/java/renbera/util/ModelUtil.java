/*
 * Helpers that pull primary key columns and their names out of the model classes.
 */
package renbera.util;

import renbera.model.Column;
import renbera.model.Table;
import renbera.util.connection.NotConnectedException;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class ModelUtil {

	/**
	 * 順序が正しく設定された主キーを構成する列の配列を作成します。
	 *
	 * @param columns
	 * @return
	 */
	public static Column[] extractPrimaryKeyColumns(Column[] columns) {

		if (columns == null) {
			return null;
		}

		// The TreeMap keeps keys ascending; columns with order 0 or less are skipped, and a
		// repeated order keeps only the last column with it. Columns ordered 2, 0, 1 yield the
		// order-1 column, then the order-2 one.
		Map<Integer, Column> primaryKeyColumns = new TreeMap<Integer, Column>();

		for (int i = 0; i < columns.length; i++) {
			Column column = columns[i];
			int pkOrder = column.getPrimaryKeyOrder();
			if (pkOrder > 0) {
				primaryKeyColumns.put(new Integer(pkOrder), column);
			}
		}

		// No key columns and null input both give null rather than an empty array.
		if (primaryKeyColumns.size() == 0) {
			return null;
		}

		columns = primaryKeyColumns.values().toArray(new Column[0]);
		// The array is then sorted by Column's own natural ordering, which decides the final
		// sequence.
		Arrays.sort(columns);
		return columns;
	}

	/**
	 * 渡されたテーブルの主キー名を取得します。
	 *
	 * @param table
	 * @return
	 * @throws SQLException
	 * @throws NotConnectedException
	 */
	public static String[] getPrimaryKeyColumnNames(Table table) throws NotConnectedException, SQLException {
		Column[] primaryKeyColumns = table.getPrimaryKeyColumns();
		String[] pkColumnNames = new String[primaryKeyColumns.length];
		for (int i = 0; i < pkColumnNames.length; i++) {
			pkColumnNames[i] = primaryKeyColumns[i].getName();

		}
		return pkColumnNames;
	}

}
