/*
 * Static helpers for building SQL string literals, drawing bounded random longs and collecting a
 * schema's tables and views from a bookmark.
 */
package renbera.util;

import renbera.model.Bookmark;
import renbera.model.DatabaseObject;
import renbera.model.Entity;
import renbera.model.Schema;
import renbera.util.connection.NotConnectedException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

/**
 * 共通ユーティリティです。
 */
public class QuantumUtil {

	private QuantumUtil() {
	}

	/**
	 * SQLの文字列リテラルにします。null は null のままです。
	 * 
	 * @param value 値
	 * @return 'value' (' は '' にする)
	 */
	public static String quote(String value) {
		if (value == null) {
			// Null becomes the bare word null, which goes into SQL unquoted.
			return "null"; //$NON-NLS-1$
		}
		// Doubles each single quote, so it's becomes 'it''s'.
		return "'" + value.replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * min 以上 max 以下の乱数を返します。
	 */
	public static long randomLong(long min, long max) {
		if (max <= min) {
			return min;
		}
		long range = max - min + 1;
		if (range <= 0) {
			return min + (RandomUtils.nextLong() & Long.MAX_VALUE) % (max - min);
		}
		// Masking the sign bit keeps the remainder non-negative. For example, min 3 and max 5 give
		// range 3 and results from 3 to 5.
		return min + (RandomUtils.nextLong() & Long.MAX_VALUE) % range;
	}

	/**
	 * スキーマのテーブルとビューを返します。
	 */
	public static Entity[] getTableAndViews(Bookmark bookmark, Schema schema) throws NotConnectedException, SQLException {
		List<Entity> list = new ArrayList<Entity>();
		for (String type : new String[] { Entity.TABLE_TYPE, Entity.VIEW_TYPE }) {
			for (DatabaseObject object : bookmark.getObjectsForSchema(schema, type)) {
				// Each object the bookmark returns for these two types is cast to Entity.
				list.add((Entity) object);
			}
		}
		return list.toArray(new Entity[list.size()]);
	}
}
