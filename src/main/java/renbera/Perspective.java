package renbera;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * RenbeRa のパースペクティブです。
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "renbera.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
	}
}
