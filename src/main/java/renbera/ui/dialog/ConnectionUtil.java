/*
 * Connects through a bookmark. On SQLException it shows the SQL error dialog and returns null, so
 * callers must check for null.
 */
package renbera.ui.dialog;

import renbera.model.Bookmark;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.swt.widgets.Shell;

/**
 * ブックマークに接続し、失敗したらエラーを表示します。
 */
public class ConnectionUtil {

	/**
	 * @return 接続。失敗した場合は null
	 */
	public Connection connect(Bookmark bookmark, Shell shell) {
		try {
			return bookmark.connect();
		} catch (SQLException e) {
			SQLExceptionDialog.openException(shell, bookmark, e);
			return null;
		}
	}
}
