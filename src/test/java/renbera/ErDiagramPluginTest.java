/*
 * Opens the ER editor from the bookmark view's toolbar and fakes a drag of two table nodes from
 * the bookmark tree onto the editor canvas. It does this by firing SWT drag-and-drop events
 * straight at the tree's DragSource and the canvas's DropTarget. It then checks that two diagram
 * elements exist and that the second is named with its schema and sits where it was dropped.
 * dndEvent builds the event subclass those listeners expect, and set fills its non-public fields.
 * The editor is closed without saving in finally, so later tests start with no editor open.
 */
package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import renbera.editors.graphical.EntityRelationEditor;
import renbera.model.Bookmark;
import renbera.view.bookmark.BookmarkListNode;
import renbera.view.bookmark.BookmarkView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * ER図: ブックマークビューから開き、ツリーのテーブルをドラッグして落とすと、その位置に名前付きの要素ができる。
 */
class ErDiagramPluginTest {

	@Test
	void tableDraggedFromBookmarkViewAppearsWhereItWasDropped() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("er");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		BookmarkView view = (BookmarkView) page.showView(BookmarkView.ID);
		// Refreshes the bookmark list so the tree holds the new bookmark's nodes before one is
		// selected.
		BookmarkListNode.getInstance().refresh();
		// Finds the action by its visible label; if no item has that text, nothing opens and the
		// test fails further down.
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem && "ER図を開く".equals(((ActionContributionItem) item).getAction().getText())) {
				((ActionContributionItem) item).getAction().run();
			}
		}
		EntityRelationEditor editor = (EntityRelationEditor) page.getActiveEditor();
		try {
			Control tree = BookmarkViewPluginTest.tree(view).getControl();
			Control canvas = editor.getGraphicalViewer().getControl();
			// SWT keeps a control's DragSource and DropTarget under these data keys, so the test
			// reaches the same listeners a real drag would.
			DragSource source = (DragSource) tree.getData(DND.DRAG_SOURCE_KEY);
			DropTarget target = (DropTarget) canvas.getData(DND.DROP_TARGET_KEY);
			for (String table : new String[] { "emp", "dept" }) {
				// Selecting the node first is what makes it the dragged item when DragStart is
				// handled.
				BookmarkViewPluginTest.select(view, BookmarkViewPluginTest.node(bookmark, "main", "テーブル", table));
				source.notifyListeners(DND.DragStart, dndEvent(source, 0, 0));
				// The x offset depends on the table name: "emp" drops at (60, 40) and "dept" at
				// (80, 40) on the canvas, converted to display coordinates as drop events carry
				// them.
				org.eclipse.swt.graphics.Point at = canvas.toDisplay(table.length() * 20, 40);
				// Target events go in the order SWT sends them during a real drop, ending with
				// Drop.
				for (int type : new int[] { DND.DragEnter, DND.DragOver, DND.DropAccept, DND.Drop }) {
					target.notifyListeners(type, dndEvent(target, at.x, at.y));
				}
				// Ends each drag before the next table's drag starts.
				source.notifyListeners(DND.DragEnd, dndEvent(source, 0, 0));
			}
			// The test relies on children being in drop order, so index 1 is the "dept" element.
			List<?> parts = ((EditPart) editor.getGraphicalViewer().getContents()).getChildren();
			assertEquals(2, parts.size());
			EntityRelationEditor.TableElement dept = (EntityRelationEditor.TableElement) ((EditPart) parts.get(1)).getModel();
			assertEquals("main.dept", dept.getName());
			// 4 letters × 20 = 80 and y = 40, so the stored location equals the canvas-local drop
			// point.
			assertEquals(new Point(80, 40), dept.getBounds().getLocation());
		} finally {
			page.closeEditor(editor, false);
		}
	}

	/** SWT がドラッグ中に送るイベント (DNDEvent は SWT の中のクラス) を作ります。 */
	private static Event dndEvent(Widget widget, int x, int y) throws Exception {
		// DNDEvent is loaded through SWT's own class loader, and its constructor is not public,
		// hence setAccessible below.
		Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader())
				.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = widget;
		event.display = widget.getDisplay();
		event.x = x;
		event.y = y;
		event.doit = true;
		// DROP_COPY is both the chosen operation and the only allowed one, so the target is
		// offered a copy.
		event.detail = DND.DROP_COPY;
		// The first TemplateTransfer type becomes the current data type, and all of them are
		// listed as available.
		TransferData[] types = TemplateTransfer.getInstance().getSupportedTypes();
		set(event, "dataType", types[0]);
		set(event, "dataTypes", types);
		set(event, "operations", DND.DROP_COPY);
		// Each call returns a new event, so fields a listener changes, such as doit or detail, do
		// not carry over.
		return event;
	}

	/**
	 * getDeclaredField only searches the event's own runtime class, so the name must be a field
	 * declared on DNDEvent itself, or NoSuchFieldException is thrown.
	 */
	private static void set(Event event, String name, Object value) throws Exception {
		Field field = event.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(event, value);
	}
}
