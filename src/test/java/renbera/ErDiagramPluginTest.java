package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import renbera.editors.graphical.EntityRelationEditor;
import renbera.editors.graphical.dnd.DataElementFactory;
import renbera.model.Bookmark;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * ER図: ブックマークビューのテーブルを落とすと、その位置に名前付きの要素ができる。
 */
class ErDiagramPluginTest {

	@Test
	void droppedTableAppearsWhereItWasDropped() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("er");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		EntityRelationEditor editor = (EntityRelationEditor) page.openEditor(new EntityRelationEditor.Input("ER図"),
				EntityRelationEditor.ID);
		try {
			GraphicalEditPart diagram = (GraphicalEditPart) editor.getGraphicalViewer().getContents();
			for (String table : new String[] { "emp", "dept" }) {
				CreateRequest request = new CreateRequest();
				request.setFactory(new DataElementFactory(editor, TestDatabases.table(bookmark, table)));
				request.setLocation(new Point(table.length() * 20, 40));
				diagram.getCommand(request).execute();
			}
			EntityRelationEditor.TableElement dept = editor.getElements().get(1);
			assertEquals("main.dept", dept.getName());
			assertEquals(new Point(80, 40), dept.getBounds().getLocation());
			assertEquals(2, diagram.getFigure().getChildren().size());
		} finally {
			page.closeEditor(editor, false);
		}
	}
}
