/*
 * Static blank checks that delegate to Commons Lang StringUtils; the private constructor keeps the
 * class from being instantiated.
 */
package renbera.util;

import org.apache.commons.lang.StringUtils;

/**
 * 文字列のユーティリティです。
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * True for null, for an empty string and for a string of only whitespace, as
	 * StringUtils.isBlank defines it.
	 */
	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}
}
