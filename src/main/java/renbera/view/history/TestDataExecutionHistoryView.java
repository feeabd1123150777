/*
 * Eclipse view that lists test-data execution history as a flat, filterable tree. On creation it
 * loads the list from history storage, installs label and content providers, and wires a context
 * menu, toolbar actions and double-click to the detail action. As a PropertyChangeListener, it
 * reloads the list later on the UI event loop whenever a change is reported.
 */
package renbera.view.history;

import renbera.generator.report.TestDataExecutionHistory;
import renbera.generator.report.TestDataExecutionHistoryItem;
import renbera.log.QuantumLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.part.ViewPart;

/**
 * テストデータ実行履歴ブラウザ
 * 
 */
public class TestDataExecutionHistoryView extends ViewPart implements PropertyChangeListener {

	/**
	 * The SWT tree inside the viewer, used for the context menu and for focus.
	 */
	private Tree tree;

	private TreeViewer viewer;

	/**
	 * Kept as a field so the double-click listener can reach the detail action.
	 */
	private HistoryActionGroup actionGroup;

	public TestDataExecutionHistoryView() {
	}

	@Override
	public void createPartControl(Composite parent) {
		// フィルタを使う場合
		PatternFilter patternFilter = new PatternFilter();
		// SWT.MULTI allows several rows to be selected, which the delete action relies on.
		// PatternFilter hides rows whose label text does not match the filter box.
		FilteredTree filter = new FilteredTree(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL, patternFilter);
		viewer = filter.getViewer();
		viewer.setLabelProvider(new HistoryLabelProvider());
		viewer.setContentProvider(new HistoryContentProvider());
		
		tree = viewer.getTree();
		// Fills the tree before the menus are attached, so the view shows entries at once.
		refreshTree();

		// メニュー
		actionGroup = new HistoryActionGroup(this);
		// The context menu is built once from a fixed set of actions, with no menu listener
		// rebuilding it per selection.
		MenuManager manager = new MenuManager();
		actionGroup.fillContextMenu(manager);
		Menu contextMenu = manager.createContextMenu(tree);
		tree.setMenu(contextMenu);

		actionGroup.fillActionBars(this.getViewSite().getActionBars());

		// ツリーのダブルクリック
		viewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				// A double-click runs the same detail action as the context-menu entry.
				actionGroup.getHistoryDetailAction().run();
			}

		});
	}

	@Override
	public void setFocus() {
		tree.setFocus();
	}

	//履歴ノード 
	class HistoryLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			TestDataExecutionHistoryItem histItem = (TestDataExecutionHistoryItem)element;
			// The pattern gives month/day and 24-hour time. An entry for table ORDERS started on
			// March 5 at 9:07 with 120 results is labelled "ORDERS - 3/5 9:07 (120件)".
			SimpleDateFormat df = new SimpleDateFormat("M/d H:mm");
			StringBuilder buf = new StringBuilder();
			buf.append(histItem.getTableName());
			buf.append(" - ").append(df.format(histItem.getStartDate()));
			buf.append(" (").append(histItem.getResultCount()).append("件)");
			
			return buf.toString();
		}
	}

	class HistoryContentProvider implements ITreeContentProvider {
		@Override
		public void dispose() {
		}
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
		@Override
		public Object[] getElements(Object inputElement) {
			// The viewer input is the List returned by TestDataExecutionHistory.getHistoryList, so
			// each top-level element is one history item.
			List<TestDataExecutionHistoryItem> historyList = (List<TestDataExecutionHistoryItem>)inputElement;
			return historyList.toArray(new TestDataExecutionHistoryItem[historyList.size()]); 
		}
		@Override
		public Object[] getChildren(Object parentElement) {
			// Items have no children, so the tree is a flat list with nothing to expand.
			return null;
		}
		@Override
		public Object getParent(Object element) {
			return null;
		}
		@Override
		public boolean hasChildren(Object element) {
			return false;
		}
	}

	/**
	 * Any failure to read the history is logged instead of shown, and the tree keeps its previous
	 * contents.
	 */
	protected void refreshTree() {
		try {
			List<TestDataExecutionHistoryItem> historyList = TestDataExecutionHistory.getHistoryList();

			viewer.setInput(historyList);

		} catch (Exception ex) {
			QuantumLog.getInstance().error(ex.getMessage(), ex);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Display.getCurrent() is non-null only on a UI thread, so this expects to be notified on
		// one. asyncExec then runs the refresh on a later turn of the event loop.
		Display.getCurrent().asyncExec(new Runnable(){
			public void run() {
				refreshTree();
			}
		});
	}

	
	public TreeViewer getTreeViewer() {
		return viewer;
	}
}
