/*
 * Holds the body text of one table check constraint, which does not change after construction.
 */
package renbera.model;

/**
 * テーブルのチェック制約です。本体は「列名 IN ('a','b')」の形です。
 */
public class Check {

	private final String body;

	public Check(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
