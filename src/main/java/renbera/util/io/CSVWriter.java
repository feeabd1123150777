/*
 * Writes CSV records through a PrintWriter, one line per writeNext call, with configurable
 * separator, quote character and line ending. Write errors are not reported by writeNext. They
 * surface only at close, which flushes, closes and then throws if the PrintWriter recorded an
 * error.
 */
package renbera.util.io;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * CSV を1レコードずつ書くクラスです。囲み文字 '\0' は囲みなしです。
 */
public class CSVWriter {

	private final PrintWriter writer;

	private final char separator;

	private final char quote;

	private final String lineEnd;

	public CSVWriter(Writer writer) {
		this(writer, ',', '"', "\n"); //$NON-NLS-1$
	}

	public CSVWriter(Writer writer, char separator, char quote, String lineEnd) {
		this.writer = new PrintWriter(writer);
		this.separator = separator;
		this.quote = quote;
		this.lineEnd = lineEnd;
	}

	/**
	 * 1レコード書きます。null は空の列です。
	 */
	public void writeNext(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			String value = values[i] == null ? "" : values[i]; //$NON-NLS-1$
			// With '\0', values are written unchanged, including any separator or quote characters
			// in them.
			if (quote == '\0') {
				sb.append(value);
			} else {
				String q = String.valueOf(quote);
				// Every value is quoted and inner quote characters are doubled: with quote '"',
				// a"b is written as "a""b".
				sb.append(quote).append(value.replace(q, q + q)).append(quote);
			}
		}
		sb.append(lineEnd);
		writer.write(sb.toString());
	}

	/**
	 * 閉じます。書き込みに失敗していた場合は例外を投げます。
	 */
	public void close() throws IOException {
		writer.flush();
		writer.close();
		// checkError is read after close because PrintWriter keeps IOExceptions to itself and only
		// records them in its error flag.
		if (writer.checkError()) {
			throw new IOException("CSVファイルの書き込みに失敗しました。"); //$NON-NLS-1$
		}
	}
}
