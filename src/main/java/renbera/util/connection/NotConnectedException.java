/*
 * Checked exception whose message always says the database is not connected.
 */
package renbera.util.connection;

/**
 * ブックマークが接続されていない場合の例外です。
 */
public class NotConnectedException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotConnectedException() {
		super("データベースに接続されていません。"); //$NON-NLS-1$
	}
}
