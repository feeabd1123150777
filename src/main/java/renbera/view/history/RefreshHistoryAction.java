/*
 * Toolbar action that reloads the history tree by delegating to the view's refreshTree. It keeps
 * no state besides the view it acts on.
 */
package renbera.view.history;

import renbera.ImageStore;
import renbera.Messages;

import org.eclipse.jface.action.Action;

public class RefreshHistoryAction extends Action {
	private TestDataExecutionHistoryView view;

	public RefreshHistoryAction(TestDataExecutionHistoryView view) {
		this.view = view;
		setToolTipText(Messages.getString(getClass(), "text")); //$NON-NLS-1$

		setText("更新");
		setToolTipText("更新");
		setImageDescriptor(ImageStore.getImageDescriptor("refresh"));
	}

	@Override
	public void run() {
		view.refreshTree();
	}
}
