/*
 * Serializable pair of a linked table name and column name; the fixed serialVersionUID keeps saved
 * copies readable while the fields stay the same.
 */
package renbera.generator;

import java.io.Serializable;

/**
 * 変換した値で一緒に更新するリンク先のテーブルと列です。
 */
public class LinkTableUpdateTarget implements Serializable {

	private static final long serialVersionUID = 1L;

	private String table;

	private String column;

	public LinkTableUpdateTarget(String table, String column) {
		this.table = table;
		this.column = column;
	}

	public String getTable() {
		return table;
	}

	public String getColumn() {
		return column;
	}
}
