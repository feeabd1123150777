/*
 * Reads character input one record per readNext call and splits each record into string fields on
 * a single separator character. An optional quote character wraps fields that hold the separator
 * or line breaks. Inside a quoted field, a doubled quote stands for one literal quote. When a
 * quoted field runs past the end of a line, the next physical line is read and joined to it with
 * '\n'.
 */
package renbera.util.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * CSV を1レコードずつ読むクラスです。区切り文字と囲み文字は1文字目を使います。
 */
public class CSVReader {

	private final BufferedReader reader;

	private final char separator;

	private final char quote;

	public CSVReader(Reader reader, String separator) {
		this(reader, separator, "\""); //$NON-NLS-1$
	}

	public CSVReader(Reader reader, String separator, String quote) {
		this.reader = new BufferedReader(reader);
		// Only the first character is used, so separator must be non-empty; a null or empty string
		// fails here in charAt.
		this.separator = separator.charAt(0);
		// A null or empty quote string gives '\0'. That turns quoting off, because the
		// opening-quote test below also requires quote != '\0'.
		this.quote = quote == null || quote.length() == 0 ? '\0' : quote.charAt(0);
	}

	/**
	 * 次のレコードを読みます。
	 * 
	 * @return 列の値。終わりは null
	 */
	public String[] readNext() throws IOException {
		String line = reader.readLine();
		if (line == null) {
			return null;
		}
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		// The loop runs one step past the last character, so the end-of-line case is handled
		// inside it.
		for (int i = 0;; i++) {
			if (i == line.length()) {
				if (!quoted) {
					break;
				}
				// 囲みの中の改行
				String next = reader.readLine();
				if (next == null) {
					// If input ends inside an open quote, the field ends with what was read so
					// far.
					break;
				}
				field.append('\n');
				line = next;
				// Reset to -1 so the loop's i++ starts again at index 0 of the new line.
				i = -1;
				continue;
			}
			char c = line.charAt(i);
			if (quoted) {
				// For example, the input "a""b" gives the field a"b: the doubled quote becomes one
				// quote and i skips its second half.
				if (c == quote && i + 1 < line.length() && line.charAt(i + 1) == quote) {
					field.append(c);
					i++;
				} else if (c == quote) {
					// The closing quote only ends quoting, so any later characters join the same
					// field: "ab"c gives abc.
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == quote && quote != '\0') {
				quoted = true;
			} else if (c == separator) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		// The last field is added after the loop. So an empty line gives one empty field, and a,
		// gives two fields: "a" and "".
		fields.add(field.toString());
		return fields.toArray(new String[fields.size()]);
	}

	public void close() throws IOException {
		reader.close();
	}
}
