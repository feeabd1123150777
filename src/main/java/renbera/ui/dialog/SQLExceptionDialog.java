/*
 * Shows an SQLException in an error dialog with its message, SQLState and vendor error code. When
 * a bookmark is given, the text starts with the bookmark's display name.
 */
package renbera.ui.dialog;

import renbera.model.Bookmark;

import java.sql.SQLException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * SQL のエラーを表示するダイアログです。
 */
public class SQLExceptionDialog {

	private SQLExceptionDialog() {
	}

	public static void openException(Shell shell, Bookmark bookmark, SQLException e) {
		StringBuilder sb = new StringBuilder();
		if (bookmark != null) {
			sb.append(bookmark.getDisplayName()).append(": "); //$NON-NLS-1$
		}
		// Only this exception's own message is shown; chained exceptions are not read.
		sb.append(e.getMessage());
		sb.append("\n\nSQLState: ").append(e.getSQLState()).append("\nエラーコード: ").append(e.getErrorCode()); //$NON-NLS-1$ //$NON-NLS-2$
		MessageDialog.openError(shell, "SQLエラー", sb.toString()); //$NON-NLS-1$
	}
}
