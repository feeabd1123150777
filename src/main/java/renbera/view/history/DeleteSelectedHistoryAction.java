/*
 * Context-menu action that deletes the history entries currently selected in the view's tree. If
 * nothing is selected, it shows a prompt and stops. Otherwise it asks for confirmation, collects
 * the execution IDs, deletes those entries in one call and reloads the tree from the store.
 */
package renbera.view.history;

import renbera.ImageStore;
import renbera.generator.report.TestDataExecutionHistory;
import renbera.generator.report.TestDataExecutionHistoryItem;
import renbera.ui.dialog.MessageDialogUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeSelection;

public class DeleteSelectedHistoryAction extends Action {
	private TestDataExecutionHistoryView view;

	public DeleteSelectedHistoryAction(TestDataExecutionHistoryView view) {
		this.view = view;
		
		setText("削除");
		setToolTipText("削除");
		setImageDescriptor(ImageStore.getImageDescriptor("delete"));
	}

	public void run() {
		System.out.println("履歴を削除");

		try {
			ITreeSelection selection = (ITreeSelection) view.getTreeViewer().getSelection();
			// With an empty selection no confirmation is asked and nothing is deleted.
			if (selection.size() == 0) {
				MessageDialog.openInformation(view.getSite().getShell(), "確認",
						"履歴を選択してください。");
				return;
			}

			boolean ok = MessageDialog.openConfirm(view.getSite().getShell(),
					"確認", "選択した履歴を削除しますか？");
			if(ok){
				
				// The array is sized from the selection and filled in the same order as toArray.
				// Every element can be cast to a history item because the tree holds a flat list
				// of those items only.
				String executionIds[] = new String[selection.size()];
				Object items[] = selection.toArray();
				for(int i=0; i < items.length; i++){
					executionIds[i] = ((TestDataExecutionHistoryItem )items[i]).getExecutionId();
				}
				
				TestDataExecutionHistory.deleteHistory(executionIds);
				
				// Reloads the remaining entries from storage so the deleted rows disappear.
				view.refreshTree();
				
				return;
			}
		} catch (Throwable th) {
			MessageDialogUtil.openCommonError(view.getSite().getShell(), th);
		}
	}
}
