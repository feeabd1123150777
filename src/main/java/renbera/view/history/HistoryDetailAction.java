/*
 * Opens a detail dialog for the first selected history entry. The entry's table configuration is
 * loaded from history storage the first time and cached on the item. The dialog is created first
 * and then moved to an offset from its parent shell before being opened.
 */
package renbera.view.history;

import renbera.ImageStore;
import renbera.Messages;
import renbera.generator.TestDataTableConfig;
import renbera.generator.report.TestDataExecutionHistory;
import renbera.generator.report.TestDataExecutionHistoryItem;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.ui.dialog.TestDataExecutionHistoryDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.swt.graphics.Rectangle;

public class HistoryDetailAction extends Action {
	private TestDataExecutionHistoryView view;

	public HistoryDetailAction(TestDataExecutionHistoryView view) {
		this.view = view;
		setToolTipText(Messages.getString(getClass(), "text")); //$NON-NLS-1$

		setText("詳細");
		setToolTipText("詳細");
		setImageDescriptor(ImageStore.getImageDescriptor("table_details"));
	}

	@Override
	public void run() {
		System.out.println("履歴詳細を開く");

		ITreeSelection selection = (ITreeSelection) view.getTreeViewer()
				.getSelection();
		TestDataExecutionHistoryItem selectedHistoryItem = (TestDataExecutionHistoryItem) selection
				.getFirstElement();
		// getFirstElement gives null when the selection is empty, so a double-click on blank space
		// does nothing.
		if (selectedHistoryItem == null) {
			return;
		}
		
		// The configuration is fetched only while the item has none cached, so opening the same
		// entry again skips the lookup.
		if(selectedHistoryItem.getTableConfig() == null){
			try {
				TestDataTableConfig tableConfig = TestDataExecutionHistory.getHistoryTableConfig(selectedHistoryItem.getExecutionId());
				selectedHistoryItem.setTableConfig(tableConfig);
				
			} catch (Exception ex) {
				// After the error is shown, execution continues and the dialog still opens with
				// the configuration unset.
				MessageDialogUtil.openCommonError(view.getSite().getShell(), ex);
			}
		}
		
		TestDataExecutionHistoryDialog dialog = new TestDataExecutionHistoryDialog(
				view.getSite().getShell(), selectedHistoryItem);
		// create() must come before getShell(), since the dialog's shell exists only after
		// creation.
		dialog.create();

		// Places the dialog 100 pixels right of and 90 pixels below the parent's top-left corner.
		// For example, a parent at (200, 50) puts the dialog at (300, 140).
		Rectangle dispRect = dialog.getShell().getParent().getBounds();
		int x = dispRect.x + 100;
		int y = dispRect.y + 90; 

		dialog.getShell().setLocation(x, y);

		dialog.open();

	}
}
