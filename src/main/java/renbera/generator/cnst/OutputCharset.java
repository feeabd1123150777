/*
 * Output charset names given as Java charset names; CHARSETS lists all four in a fixed order:
 * SHIFT_JIS, EUC_JP, UTF8, ISO_8859_1.
 */
package renbera.generator.cnst;

import java.io.Serializable;

/**
 * 出力文字セット設定定数
 * 
 */
public class OutputCharset implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String SHIFT_JIS = "Windows-31J";
	public static final String EUC_JP = "EUC-JP";
	public static final String UTF8 = "UTF-8";
	public static final String ISO_8859_1 = "ISO-8859-1";
	public static final String[] CHARSETS = new String[] { SHIFT_JIS, EUC_JP, UTF8, ISO_8859_1 };

}
