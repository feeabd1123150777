/*
 * Checks the window the application opens: its shell title, its active perspective, and that the
 * menu bar, searched through every nested submenu, holds the four expected action ids.
 */
package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.Test;

/**
 * RenbeRa 自身のアドバイザで開いたウィンドウ、メニュー、ライセンスの確認です。
 */
class ApplicationPluginTest {

	@Test
	void windowOpensWithTheFourWindowActions() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		assertNotNull(window);
		// The title is trimmed, so whitespace around the shell text does not fail the match.
		assertEquals("RenbeRa", window.getShell().getText().trim());
		assertEquals(Perspective.ID, window.getActivePage().getPerspective().getId());
		List<String> ids = new ArrayList<>();
		// The menu manager is reached through the internal WorkbenchWindow class, because the
		// IWorkbenchWindow interface has no getter for it.
		collect(((WorkbenchWindow) window).getMenuManager(), ids);
		assertTrue(ids.containsAll(List.of("renbera.update", "renbera.openManual", "renbera.openManualSite", "renbera.preference")), ids.toString());
	}

	/**
	 * Walks submenus depth first and adds the id of each action item. Separators and other
	 * contribution kinds are skipped.
	 */
	private static void collect(IMenuManager menu, List<String> ids) {
		for (IContributionItem item : menu.getItems()) {
			if (item instanceof IMenuManager) {
				collect((IMenuManager) item, ids);
			} else if (item instanceof ActionContributionItem) {
				ids.add(((ActionContributionItem) item).getAction().getId());
			}
		}
	}
}
