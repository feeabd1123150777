/*
 * A growable table of strings. A header list names the columns, and each row is a list that grows
 * with padding when a value is set at any column or row index. Lookups by name ignore case and
 * return null when the header, row or cell is missing.
 */
package renbera.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 見出しと文字列の行からなる表です。見出しの検索は大文字小文字を区別しません。
 */
public class StringMatrix {

	private final List<String> header = new ArrayList<String>();

	private final List<List<String>> rows = new ArrayList<List<String>>();

	public void addHeader(String name) {
		header.add(name);
	}

	public String[] getHeader() {
		return header.toArray(new String[header.size()]);
	}

	public String getHeaderColumn(int column) {
		return header.get(column);
	}

	public int getNumColumns() {
		return header.size();
	}

	public int size() {
		return rows.size();
	}

	private int indexOf(String name) {
		for (int i = 0; i < header.size(); i++) {
			if (header.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	private List<String> row(int row) {
		// Touching row 5 of an empty matrix creates rows 0 to 5. This means size() grows even when
		// getRow is only reading.
		while (rows.size() <= row) {
			rows.add(new ArrayList<String>());
		}
		return rows.get(row);
	}

	public void setAt(int column, int row, String value) {
		List<String> values = row(row);
		while (values.size() <= column) {
			// Gaps are filled with null: setting column 3 on an empty row gives null, null, null,
			// value.
			values.add(null);
		}
		values.set(column, value);
	}

	public void addAt(String name, String value, int row) {
		int column = indexOf(name);
		if (column < 0) {
			// An unknown name becomes a new last header column.
			addHeader(name);
			column = header.size() - 1;
		}
		setAt(column, row, value);
	}

	public void add(String value, int row) {
		// Appends after the row's last cell without checking the header.
		row(row).add(value);
	}

	public void addRowValues(String[] values, int row) {
		for (int i = 0; i < values.length; i++) {
			setAt(i, row, values[i]);
		}
	}

	public String get(String name, int row) {
		int column = indexOf(name);
		List<String> values = row < rows.size() ? rows.get(row) : null;
		return column < 0 || values == null || values.size() <= column ? null : values.get(column);
	}

	public List<String> getColumn(String name) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			list.add(get(name, i));
		}
		return list;
	}

	public String[] getRow(int row) {
		// The array is sized to the header: cells beyond it are dropped, and missing cells stay
		// null.
		String[] values = new String[header.size()];
		List<String> list = row(row);
		for (int i = 0; i < values.length && i < list.size(); i++) {
			values[i] = list.get(i);
		}
		return values;
	}
}
