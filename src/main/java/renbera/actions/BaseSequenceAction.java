/*
 * Base for selection actions that query one selected sequence node and show the result in the
 * table view. run takes the EntityNode from the selection and asks the subclass for the SQL
 * through getQuery, passing the bookmark's database adapter. It then connects and executes the
 * query through MultiSQLServer, and a result set is handed to SQLResultSetCollection.
 * updateSelection enables the action only for exactly one sequence node, which is what lets run
 * cast the first element without further checks.
 */
package renbera.actions;

import renbera.adapters.DatabaseAdapter;
import renbera.model.Bookmark;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLResultSetCollection;
import renbera.sql.SQLResultSetResults;
import renbera.sql.SQLResults;
import renbera.ui.dialog.ConnectionUtil;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.ui.dialog.SQLExceptionDialog;
import renbera.view.bookmark.EntityNode;
import renbera.view.tableview.TableView;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * シーケンスの値を問い合わせ、結果をテーブルビューに表示するアクションです。
 */
public abstract class BaseSequenceAction extends SelectionListenerAction {

	private final IViewPart view;

	protected BaseSequenceAction(String text, IViewPart view) {
		super(text);
		this.view = view;
	}

	/**
	 * @return シーケンスの値を返す SQL
	 */
	protected abstract String getQuery(EntityNode sequence, String name, DatabaseAdapter adapter);

	public void run() {
		EntityNode node = (EntityNode) getStructuredSelection().getFirstElement();
		Bookmark bookmark = node.getBookmark();
		String query = getQuery(node, node.getName(), bookmark.getAdapter());
		Connection connection = new ConnectionUtil().connect(bookmark, view.getSite().getShell());
		// A null connection ends the action without running the query.
		if (connection == null) {
			return;
		}
		try {
			SQLResults results = MultiSQLServer.getInstance().execute(bookmark, connection, node.getEntity(), query);
			// Results that are not result sets are not shown anywhere.
			if (results.isResultSet()) {
				view.getSite().getPage().showView(TableView.ID);
				SQLResultSetCollection.getInstance().addSQLResultSet((SQLResultSetResults) results);
			}
		} catch (SQLException e) {
			// SQL errors get the SQL exception dialog with the bookmark. A failure to open
			// TableView gets the common error dialog instead.
			SQLExceptionDialog.openException(view.getSite().getShell(), bookmark, e);
		} catch (PartInitException e) {
			MessageDialogUtil.openCommonError(view.getSite().getShell(), e);
		}
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		return super.updateSelection(selection) && selection.size() == 1
				&& selection.getFirstElement() instanceof EntityNode
				&& ((EntityNode) selection.getFirstElement()).isSequence();
	}
}
