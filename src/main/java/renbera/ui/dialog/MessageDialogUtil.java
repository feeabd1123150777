/*
 * Static helpers for two dialogs: an error dialog that shows the full stack trace, and a plain
 * warning dialog.
 */
package renbera.ui.dialog;

import renbera.QuantumPlugin;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * よく使うメッセージダイアログです。
 */
public class MessageDialogUtil {

	private MessageDialogUtil() {
	}

	/**
	 * エラーのメッセージと詳細 (スタックトレース) を表示します。
	 */
	public static void openCommonError(Shell shell, Throwable t) {
		// Uses a fixed message when there is no throwable or it has no message.
		String message = t == null || t.getMessage() == null ? "エラーが発生しました。" : t.getMessage(); //$NON-NLS-1$
		MultiStatus status = new MultiStatus(QuantumPlugin.PLUGIN_ID, IStatus.ERROR, message, t);
		if (t != null) {
			// Each stack-trace line becomes a child status, with tabs widened to four spaces. The
			// dialog's details list then shows the whole trace line by line.
			for (String line : ExceptionUtils.getFullStackTrace(t).split("\n")) { //$NON-NLS-1$
				status.add(new Status(IStatus.ERROR, QuantumPlugin.PLUGIN_ID, line.replace("\t", "    "))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		ErrorDialog.openError(shell, "エラー", null, status); //$NON-NLS-1$
	}

	public static void openWarningDialog(Shell shell, String message) {
		MessageDialog.openWarning(shell, "警告", message); //$NON-NLS-1$
	}
}
