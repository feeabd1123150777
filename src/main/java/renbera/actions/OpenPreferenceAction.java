/*
 * Opens the plugin's preference dialog, limited to a fixed list of page ids, and expands its page
 * tree two levels before the dialog is shown. The tree is found by walking the dialog shell's
 * child widgets by fixed index, so this depends on the dialog's internal layout. Anything thrown,
 * including a cast or index error during that walk, is logged, and the dialog is then not opened.
 */
package renbera.actions;

import renbera.log.QuantumLog;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * プリファレンスを開くアクションです。
 */
public class OpenPreferenceAction extends Action implements IActionDelegate {

	/** ウィンドウ */
	private IWorkbenchWindow window = null;
	
	/**
	 * コンストラクタ
	 * 
	 * @param window
	 *            ウィンドウ
	 */
	public OpenPreferenceAction(IWorkbenchWindow window) {
		this.window = window;
		setId("renbera.preference"); //$NON-NLS-1$
		setText("設定/ライセンス"); //$NON-NLS-1$
	}

	/**
	 * Page ids passed to the dialog as its display filter; only the pages listed here appear in
	 * its tree.
	 */
	private static final String[] displayedIds = {
		"renbera.preferences.editor", //$NON-NLS-1$
		"renbera.preferences.editor", //$NON-NLS-1$
		"renbera.preferences.databases", //$NON-NLS-1$
		"renbera.preferences.licence" //$NON-NLS-1$
	};
	
	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		
		// プリファレンスダイアログを開き、ツリーを展開する。
		try {
			// The dialog is created here but not yet opened, so its widgets already exist and the
			// tree can be adjusted before it is shown.
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(window.getShell(), "renbera.preferences", displayedIds, null); //$NON-NLS-1$
			Shell dialogShell = dialog.getShell();
			// Each step takes the first child: shell, then its first composite, then two more
			// first children, whose first child must be the FilteredTree; any change in that
			// nesting breaks the casts below.
			Control[] controls1 = dialogShell.getChildren();
			Control control1 = controls1[0];
			Control[] controls2 = ((Composite)control1).getChildren();
			Control control2 = controls2[0];
			control2 = ((Composite)control2).getChildren()[0];
			Control[] controls3 = ((Composite)control2).getChildren();
			FilteredTree tree = (FilteredTree) controls3[0];
			// Expands the top-level pages so that their direct child pages are already visible.
			tree.getViewer().expandToLevel(2);
			// Opened only after the expansion, so the dialog first appears with the tree already
			// expanded.
			dialog.open();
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
