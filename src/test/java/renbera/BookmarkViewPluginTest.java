/*
 * Drives the bookmark view inside a running workbench. Tests create bookmarks, refresh the shared
 * BookmarkListNode, find nodes by a path of names with node(), select them in the view's tree with
 * select(), and then run wizards and actions against that selection. Message dialogs that actions
 * open are captured and closed by Dialogs.open, and the tests search the text it returns. The
 * bookmark list, the bookmark collection and the result set collection are singletons shared by
 * all tests, so each test refreshes the list node after adding its bookmarks.
 */
package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import renbera.actions.AddToQuickListAction;
import renbera.actions.PrevSequenceAction;
import renbera.actions.RemoveFromQuickListAction;
import renbera.actions.TestDataConversionSettingAction;
import renbera.actions.TestDataGenerationSettingAction;
import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.sql.SQLResultSetCollection;
import renbera.sql.SQLResultSetResults;
import renbera.ui.workingsets.BookmarkElementFactory;
import renbera.view.bookmark.BookmarkListNode;
import renbera.view.bookmark.BookmarkNode;
import renbera.view.bookmark.BookmarkView;
import renbera.view.bookmark.ColumnNode;
import renbera.view.bookmark.EntityNode;
import renbera.view.bookmark.QuickListNode;
import renbera.view.bookmark.SchemaNode;
import renbera.view.bookmark.TreeNode;
import renbera.wizards.NewBookmarkWizard;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.junit.jupiter.api.Test;

/**
 * ブックマークビュー: 新しい接続のウィザード、ツリー、アクション、クイックリスト、ワーキングセット。
 */
class BookmarkViewPluginTest {

	private static BookmarkView view() throws Exception {
		// showView opens the view if needed, or brings the open one to the front, and returns it.
		return (BookmarkView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(BookmarkView.ID);
	}

	/** ブックマークの下の名前の並びをたどります。 */
	static TreeNode node(Bookmark bookmark, String... path) {
		// Starts at the bookmark's node and goes down one level per name. With an empty path the
		// bookmark node itself is returned.
		TreeNode node = BookmarkListNode.getInstance().find(bookmark.getName());
		for (String name : path) {
			TreeNode parent = node;
			// Reset to null so that a level with no child of that name fails the assertion below,
			// with the missing name as the message. When several children share a name, the last
			// one wins.
			node = null;
			for (Object child : parent.getChildren()) {
				if (((TreeNode) child).getName().equals(name)) {
					node = (TreeNode) child;
				}
			}
			assertNotNull(node, name);
		}
		return node;
	}

	/** ビューのツリー (ビューの選択プロバイダ) */
	static TreeViewer tree(BookmarkView view) {
		// The cast relies on the view's selection provider being its TreeViewer.
		return (TreeViewer) view.getSite().getSelectionProvider();
	}

	static void select(BookmarkView view, Object node) {
		// The refresh comes first so that nodes created since the last refresh have tree items.
		// The second argument reveals the node by expanding its parents.
		tree(view).refresh();
		tree(view).setSelection(new StructuredSelection(node), true);
	}

	private static void press(Composite composite, String label) {
		// Fires the button's selection listeners directly. If no button matches the label,
		// button() returns null and this line throws a NullPointerException.
		Dialogs.button(composite, label).notifyListeners(SWT.Selection, null);
	}

	private static List<String> items(Table table) {
		List<String> items = new ArrayList<>();
		for (TableItem item : table.getItems()) {
			items.add(item.getText());
		}
		return items;
	}

	@Test
	void newConnectionWizardSavesAndConnectsTheSettingsOfItsLastPage() throws Exception {
		File file = File.createTempFile("wizard", ".db");
		WizardDialog dialog = new WizardDialog(view().getShell(), new NewBookmarkWizard());
		// A non-blocking open returns at once, so the test can fill in and press the wizard's
		// widgets itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Composite area = dialog.getShell();
		// The indexes used below are positions in the depth-first order that Dialogs.all returns.
		List<Text> texts = Dialogs.all(area, Text.class);
		texts.get(0).setText("wiz-sqlite");
		// PostgreSQL の postgres データベースで次へ進んでから戻り、SQLite のファイルに変える
		texts.get(1).setText("postgres");
		texts.get(5).setText("postgres");
		press(area, IDialogConstants.NEXT_LABEL);
		// The schema table is found once and read again after going back and then forward. The
		// test therefore expects the second page to refill this same Table: first with the
		// PostgreSQL schemas, then with only main.
		Table schemas = Dialogs.find(area, Table.class);
		assertTrue(items(schemas).contains("public"), items(schemas).toString());
		press(area, IDialogConstants.BACK_LABEL);
		Combo driver = Dialogs.find(area, Combo.class);
		// Selecting an item in code sends no event, so the listener is fired by hand. Index 1 is
		// the driver that makes the URL field read jdbc:sqlite: plus the file path, as the next
		// assertion checks.
		driver.select(1);
		driver.notifyListeners(SWT.Selection, null);
		texts.get(3).setText(file.getPath());
		assertEquals("jdbc:sqlite:" + file.getPath(), texts.get(4).getText());
		press(area, IDialogConstants.NEXT_LABEL);
		assertEquals(List.of("main"), items(schemas));
		press(area, IDialogConstants.FINISH_LABEL);

		// Finishing both saves the bookmark under the plug-in's state location and connects it,
		// which the URL from the driver metadata confirms.
		Bookmark bookmark = BookmarkCollection.getInstance().find("wiz-sqlite");
		assertEquals("jdbc:sqlite:" + file.getPath(), bookmark.getConnect());
		assertTrue(bookmark.getConnection().getMetaData().getURL().startsWith("jdbc:sqlite:"));
		String saved = Files.readString(QuantumPlugin.getDefault().getStateLocation().append(BookmarkCollection.BOOKMARKS_FILE).toFile().toPath());
		assertTrue(saved.contains("<name>wiz-sqlite</name>"), saved);
		BookmarkListNode.getInstance().refresh();
		assertEquals("main", ((SchemaNode) node(bookmark, "main")).getSchema().getName());
	}

	@Test
	void tableNodeHoldsColumnsAndForeignKeyRelations() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("tree");
		BookmarkListNode.getInstance().refresh();
		// Path: schema, then the tables folder, then the table. The first of emp's nine children
		// is the id column node.
		TreeNode emp = node(bookmark, "main", "テーブル", "emp");
		Object[] children = emp.getChildren();
		assertEquals(9, children.length);
		assertTrue(children[0] instanceof ColumnNode);
		assertEquals("id", ((ColumnNode) children[0]).getColumn().getName());
		// emp references dept, so dept appears under emp's Uses group and emp under dept's Used by
		// group. The procedure folder under dept's Used by has no children.
		assertEquals("dept", node(bookmark, "main", "テーブル", "emp", "Uses", "参照先テーブル", "dept").getName());
		assertEquals("emp", node(bookmark, "main", "テーブル", "dept", "Used by", "参照元テーブル", "emp").getName());
		assertFalse(node(bookmark, "main", "テーブル", "dept", "Used by", "プロシージャ").hasChildren());
	}

	@Test
	void actionsWarnOffTablesAndShowSequenceValue() throws Exception {
		Bookmark bookmark = TestDatabases.postgres("actions");
		BookmarkView view = view();
		BookmarkListNode.getInstance().refresh();
		String schema = TestDatabases.PG_SCHEMA;
		// A view node and a column node both get the prompt to select a table. Only the table emp
		// opens a dialog that mentions emp.
		select(view, node(bookmark, schema, "ビュー", "emp_view"));
		assertTrue(Dialogs.open(new TestDataGenerationSettingAction(view)::run).contains("テーブルを選択してください。"));
		select(view, node(bookmark, schema, "テーブル", "emp", "name"));
		assertTrue(Dialogs.open(new TestDataConversionSettingAction(view)::run).contains("テーブルを選択してください。"));
		select(view, node(bookmark, schema, "テーブル", "emp"));
		assertTrue(Dialogs.open(new TestDataGenerationSettingAction(view)::run).contains("emp"));

		// Advancing the sequence once leaves its current value at 1, which the action should
		// report as the newest result set.
		TestDatabases.exec(bookmark, "SELECT nextval('renbera_test.emp_seq')");
		EntityNode sequence = (EntityNode) node(bookmark, schema, "シーケンス", "emp_seq");
		select(view, sequence);
		PrevSequenceAction prev = new PrevSequenceAction(view);
		// The action gets the selection through selectionChanged, which must come before isEnabled
		// and run.
		prev.selectionChanged(view.getSelection());
		assertTrue(prev.isEnabled());
		prev.run();
		SQLResultSetResults[] results = SQLResultSetCollection.getInstance().getResultSets();
		// The newest result set is the last one in the collection, and the value is in the first
		// column of its first row.
		assertEquals("1", results[results.length - 1].getRows()[0].getAsStringArray()[0]);
	}

	@Test
	void quickListKeepsAddedTableUntilRemoved() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("quick");
		BookmarkView view = view();
		BookmarkListNode.getInstance().refresh();
		select(view, node(bookmark, "main", "テーブル", "dept"));
		AddToQuickListAction add = new AddToQuickListAction(view);
		add.selectionChanged(view.getSelection());
		add.run();
		// After the add, the quick list is a child node of the bookmark, and the entry is saved in
		// the bookmarks file as schema.table.
		QuickListNode quickList = (QuickListNode) node(bookmark, "クイックリスト");
		EntityNode entry = (EntityNode) quickList.getChildren()[0];
		assertEquals("dept", entry.getName());
		String saved = Files.readString(QuantumPlugin.getDefault().getStateLocation().append(BookmarkCollection.BOOKMARKS_FILE).toFile().toPath());
		assertTrue(saved.contains("<string>main.dept</string>"), saved);

		select(view, entry);
		RemoveFromQuickListAction remove = new RemoveFromQuickListAction(view);
		remove.selectionChanged(view.getSelection());
		assertTrue(remove.isEnabled());
		remove.run();
		// Removing empties the same QuickListNode instance, so the earlier reference sees zero
		// children.
		assertEquals(0, quickList.getChildren().length);
	}

	/**
	 * Matches by substring, so an item whose text contains more than the given words still
	 * matches. The first match is fired. If nothing matches, an AssertionError naming the text is
	 * thrown.
	 */
	private static void chooseFromMenu(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			if (item.getText().contains(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	void workingSetShowsOnlyItsBookmarkAndIsRestoredByFactory() throws Exception {
		Bookmark first = TestDatabases.sqlite("ws-first");
		TestDatabases.sqlite("ws-second");
		BookmarkView view = view();
		BookmarkListNode.getInstance().refresh();
		BookmarkNode firstNode = BookmarkListNode.getInstance().find(first.getName());
		IWorkingSetManager manager = PlatformUI.getWorkbench().getWorkingSetManager();
		// The working set holds only the first bookmark's node. Adding it as recent is what lets
		// the view menu offer it, as the test expects.
		IWorkingSet workingSet = manager.createWorkingSet("first only", new BookmarkNode[] { firstNode });
		manager.addWorkingSet(workingSet);
		manager.addRecentWorkingSet(workingSet);
		// ビューのメニューで最近使ったワーキングセットを選び、選択を解除する
		Menu menu = ((MenuManager) view.getViewSite().getActionBars().getMenuManager()).createContextMenu(view.getShell());
		// MenuManager fills in the menu's items when it gets SWT.Show, so the show event is sent
		// before the items are searched.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> shown = new ArrayList<>();
		try {
			chooseFromMenu(menu, "first only");
			for (TreeItem item : tree(view).getTree().getItems()) {
				shown.add(item.getText());
			}
		} finally {
			// Deselect runs in finally so the view's filter is cleared even if reading the tree
			// fails, leaving every bookmark visible for later tests.
			chooseFromMenu(menu, "Deselect");
		}
		assertEquals(List.of("ws-first"), shown);
		// While the working set was chosen, only ws-first was listed. After deselecting, both of
		// this test's bookmarks are back.
		assertFalse(tree(view).getTree().getItemCount() < 2);

		// Round trip: the node's persistable adapter saves into a memento, and the element factory
		// rebuilds an equal node from it.
		XMLMemento memento = XMLMemento.createWriteRoot("element");
		IPersistableElement persistable = firstNode.getAdapter(IPersistableElement.class);
		persistable.saveState(memento);
		assertEquals(BookmarkNode.FACTORY_ID, persistable.getFactoryId());
		assertEquals(firstNode, new BookmarkElementFactory().createElement(memento));
	}
}
