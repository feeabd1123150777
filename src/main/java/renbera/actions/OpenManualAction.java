/*
 * Opens a help file stored at the root of the plugin bundle with the program the operating system
 * associates with it. The constructor sets only the id and label and does not keep the window. run
 * resolves the bundle root to a filesystem path, appends the file name and launches it. An
 * IOException from resolving the bundle root is logged.
 */
package renbera.actions;

import renbera.QuantumPlugin;
import renbera.log.QuantumLog;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchWindow;

public class OpenManualAction extends Action implements IActionDelegate {
	
	private static final String MANUAL_FILE = "RenbeRa_HELP.chm";

	/**
	 * コンストラクタ
	 */
	public OpenManualAction(IWorkbenchWindow window) {
		setId("renbera.openManual"); //$NON-NLS-1$
		setText("マニュアル");
	}

	public void run() {
		File helpfile;
		try {
			URL entry = QuantumPlugin.getDefault().getBundle().getEntry("/");
			String pluginDirectory = FileLocator.resolve(entry).getPath();
			// Plain string concatenation, so this relies on the resolved root path already ending
			// with a separator.
			helpfile = new File(pluginDirectory + MANUAL_FILE);
			Program.launch(helpfile.getAbsolutePath());
		} catch (IOException ex) {
			QuantumLog.getInstance().error("", ex);
		}
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// なにもしない。
	}

}
