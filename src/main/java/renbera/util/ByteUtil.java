/*
 * Gives a string's length in bytes under the workspace encoding, for example 3 for "abc" or for
 * one hiragana character in UTF-8; null input or an unsupported encoding yields 0.
 */
package renbera.util;

import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * バイトに関するユーティリティメソッドを提供します。
 */
public class ByteUtil {

	/**
	 * 与えられた文字列を、ワークスペースのエンコーディングでバイトに変換した時のサイズを返します。
	 *
	 * @param val
	 *            文字列
	 * @return 文字列のサイズ
	 */
	public static int length(String val) {
		if (val == null) {
			return 0;
		}
		int len = 0;
		try {
			String encoding = ResourcesPlugin.getEncoding();
			len = val.getBytes(encoding).length;
		} catch (UnsupportedEncodingException e) {
		}
		return len;
	}
}
