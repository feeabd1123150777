/*
 * Opens a fixed manual web page in the system's default handler through SWT Program.launch, either
 * as a JFace action or through the delegate's run(IAction). The window argument is not kept, and
 * selection changes are ignored.
 */
package renbera.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * マニュアルのWebサイトを開くアクションです。
 */
public class OpenManualSiteAction extends Action implements IActionDelegate {
	
	private static final String MANUAL_URL = "http://www.vendor-site.example/renbera/manual-DBconnect.html";

	/**
	 * コンストラクタ
	 */
	public OpenManualSiteAction(IWorkbenchWindow window) {
		setId("renbera.openManualSite"); //$NON-NLS-1$
		setText("マニュアル(WEBサイト)を開く"); //$NON-NLS-1$
	}

	public void run() {
		Program.launch(MANUAL_URL);
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// なにもしない。
	}

}
