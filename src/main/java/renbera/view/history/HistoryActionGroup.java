/*
 * Builds the four history actions once, each bound to the same view, and places them in two spots.
 * Details and delete go in the tree's context menu, and refresh and clear go on the view toolbar.
 * The view calls both fill methods during setup and reuses the detail action for double-clicks.
 */
package renbera.view.history;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionGroup;

public class HistoryActionGroup extends ActionGroup {
	private RefreshHistoryAction refreshAction;
	private HistoryDetailAction historyDetailAction;
	private ClearHistoryAction clearHistoryAction;
	private DeleteSelectedHistoryAction deleteSelectedAction;

	public HistoryActionGroup(TestDataExecutionHistoryView view) {

		this.refreshAction = new RefreshHistoryAction(view);
		this.historyDetailAction = new HistoryDetailAction(view);
		this.clearHistoryAction = new ClearHistoryAction(view);
		this.deleteSelectedAction = new DeleteSelectedHistoryAction(view);
	}

	/**
	 * Holds only the actions that act on a selected entry.
	 */
	public void fillContextMenu(IMenuManager menu) {
		menu.add(historyDetailAction);
		menu.add(deleteSelectedAction);
	}

	/**
	 * Holds the actions that act on the whole history, which need no selection.
	 */
	public void fillActionBars(IActionBars actionBars) {
		IToolBarManager toolBar = actionBars.getToolBarManager();
		toolBar.add(refreshAction);
		toolBar.add(clearHistoryAction);
	}

	/**
	 * Lets the view's double-click listener run the same action as the menu entry.
	 */
	public HistoryDetailAction getHistoryDetailAction() {
		return historyDetailAction;
	}
}
