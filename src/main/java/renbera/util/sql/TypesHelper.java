/*
 * Groups java.sql.Types codes into text, date/time and numeric categories, so code holding a type
 * code can test its category without listing the codes itself.
 */
package renbera.util.sql;

import java.sql.Types;

/**
 * java.sql.Types の分類です。
 */
public class TypesHelper {

	/**
	 * Re-export of Types.BOOLEAN. BOOLEAN and BIT fall into none of the three categories below.
	 */
	public static final int BOOLEAN = Types.BOOLEAN;

	private TypesHelper() {
	}

	/**
	 * The national character types and both CLOB kinds count as text, alongside CHAR and VARCHAR.
	 */
	public static boolean isText(int type) {
		return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.CLOB
				|| type == Types.NCHAR || type == Types.NVARCHAR || type == Types.LONGNVARCHAR || type == Types.NCLOB;
	}

	public static boolean isDate(int type) {
		return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP
				|| type == Types.TIME_WITH_TIMEZONE || type == Types.TIMESTAMP_WITH_TIMEZONE;
	}

	/**
	 * Covers integer, floating-point and exact decimal codes. A code outside every list returns
	 * false from all three checks.
	 */
	public static boolean isNumeric(int type) {
		return type == Types.TINYINT || type == Types.SMALLINT || type == Types.INTEGER || type == Types.BIGINT
				|| type == Types.FLOAT || type == Types.REAL || type == Types.DOUBLE || type == Types.NUMERIC
				|| type == Types.DECIMAL;
	}
}
