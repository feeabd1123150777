/*
 * Opens the update manager's installer dialog on the shell of the window given to the constructor.
 * It works both as a JFace action and as an action delegate, whose run(IAction) only forwards to
 * run(). Anything thrown while opening the installer is caught and logged as a full stack trace,
 * so no failure reaches the caller.
 */
package renbera.actions;

import renbera.log.QuantumLog;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.update.ui.UpdateManagerUI;

/**
 * オンラインアップデートを開くアクションです。
 */
public class OpenInstallerAction extends Action implements IActionDelegate {

	/** ウィンドウ */
	private IWorkbenchWindow window = null;

	/**
	 * コンストラクタ
	 * 
	 * @param window
	 *            ウィンドウ
	 */
	public OpenInstallerAction(IWorkbenchWindow window) {
		this.window = window;
		setId("renbera.update"); //$NON-NLS-1$
		setText("オンラインアップデート"); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		QuantumLog.getInstance().info("オンラインアップデート開始"); //$NON-NLS-1$
		try {
			// A null window from the constructor throws NullPointerException here, which the catch
			// below logs like any other failure.
			UpdateManagerUI.openInstaller(window.getShell());
		} catch (Throwable e) {
			QuantumLog.getInstance().error(ExceptionUtils.getFullStackTrace(e));
		}
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		run();
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// なにもしない
	}

}
