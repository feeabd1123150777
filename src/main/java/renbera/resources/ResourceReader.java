/*
 * Reads CSV resources bundled in the plugin and returns the values of one column. readAll parses
 * every row with CSVReader. readToList then skips, filters and trims those rows and caches the
 * list for as long as the class is loaded.
 */
package renbera.resources;

import renbera.QuantumPlugin;
import renbera.util.io.CSVReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * プラグイン内のCSVリソースの指定列を読むクラスです。読んだ結果はパスと文字コードごとに保持します。
 */
public class ResourceReader {

	/**
	 * Shared by all callers and filled only inside the synchronized readToList.
	 */
	private static final Map<String, List<String>> cache = new HashMap<String, List<String>>();

	private ResourceReader() {
	}

	/**
	 * @param path プラグイン内のパス
	 * @param charset 文字コード
	 * @param columnIndex 列番号
	 * @param skipFirstLine 1行目を読み飛ばすか
	 * @param trim 値の前後の空白を除くか
	 * @return 各行の指定列の値
	 */
	public static List<String> readToList(String path, String charset, int columnIndex, boolean skipFirstLine,
			boolean trim) {
		return readToList(path, charset, columnIndex, skipFirstLine, trim, null);
	}

	/**
	 * @param exclude この文字列を含む値は読み飛ばす
	 */
	public static synchronized List<String> readToList(String path, String charset, int columnIndex,
			boolean skipFirstLine, boolean trim, String exclude) {
		// The key joins all six arguments, so the same file read with a different column or
		// exclude value is read and cached separately.
		String key = path + "\t" + charset + "\t" + columnIndex + "\t" + skipFirstLine + "\t" + trim + "\t" + exclude; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		List<String> list = cache.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			for (String[] values : readAll(path, charset, ",")) { //$NON-NLS-1$
				if (skipFirstLine) {
					skipFirstLine = false;
					continue;
				}
				// A row shorter than the column gives an empty string: with columnIndex 2 and the
				// row a,b the value is "".
				String value = values.length <= columnIndex ? "" : values[columnIndex]; //$NON-NLS-1$
				// The exclude check runs on the value before trimming.
				if (exclude == null || !value.contains(exclude)) {
					list.add(trim ? value.trim() : value);
				}
			}
			cache.put(key, list);
		}
		// Returns the cached list itself, so all callers using the same key share one list.
		return list;
	}

	/**
	 * プラグイン内のCSVリソースをすべて読みます。
	 */
	static List<String[]> readAll(String path, String charset, String separator) {
		URL url = QuantumPlugin.getDefault().getBundle().getResource(path);
		List<String[]> rows = new ArrayList<String[]>();
		try {
			CSVReader reader = new CSVReader(new InputStreamReader(url.openStream(), charset), separator);
			try {
				for (String[] values; (values = reader.readNext()) != null;) {
					rows.add(values);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// I/O errors reach the caller unchecked, wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
		return rows;
	}
}
