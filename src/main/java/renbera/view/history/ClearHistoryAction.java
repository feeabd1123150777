/*
 * Toolbar action that, once the user confirms, deletes all stored execution history and empties
 * the view's tree. Any throwable raised along the way is shown in the common error dialog instead
 * of propagating.
 */
package renbera.view.history;

import renbera.ImageStore;
import renbera.generator.report.TestDataExecutionHistory;
import renbera.ui.dialog.MessageDialogUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

public class ClearHistoryAction extends Action {
	private TestDataExecutionHistoryView view;

	public ClearHistoryAction(TestDataExecutionHistoryView view) {
		this.view = view;
		
		setText("履歴をクリア");
		setToolTipText("履歴をクリア");
		setImageDescriptor(ImageStore.getImageDescriptor("clear"));
	}

	public void run() {
		System.out.println("履歴をクリア");

		try {
			boolean ok = MessageDialog.openConfirm(view.getSite().getShell(), "確認",
					"履歴をクリアしますか？");
			if (!ok)
				return;
			
			TestDataExecutionHistory.deleteAllHistory();
			
			// The tree is emptied directly instead of being reloaded through refreshTree, so the
			// history list is not read again after the deletion.
			view.getTreeViewer().setInput(null);
			
		} catch (Throwable th) {
			MessageDialogUtil.openCommonError(view.getSite().getShell(), th);
		}
	}
}
