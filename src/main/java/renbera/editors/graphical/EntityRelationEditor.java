/*
 * Shows a diagram of tables in a GEF editor whose model is the elements list, which the diagram
 * edit part and its create command share. The edit part factory maps that list to a
 * DiagramEditPart and each TableElement to a label part. A create request goes through the
 * diagram's layout policy, whose command sets the element's bounds, adds it to the list and
 * refreshes the children. Nothing is saved: isDirty is always false, and the input has no
 * persistable form.
 */
package renbera.editors.graphical;

import renbera.editors.graphical.dnd.DataEditDropTargetListener;
import renbera.editors.graphical.figures.EntityRelationFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * ER図のエディタです。ブックマークビューからテーブルをドロップすると、その位置にテーブルを表示します。
 */
public class EntityRelationEditor extends GraphicalEditor {

	public static final String ID = "renbera.editors.graphical"; //$NON-NLS-1$

	/** 図の内容 */
	private final List<TableElement> elements = new ArrayList<TableElement>();

	public EntityRelationEditor() {
		// GraphicalEditor needs its edit domain set before its controls are created.
		setEditDomain(new DefaultEditDomain(this));
	}

	/**
	 * Widens the inherited protected method to public, so code outside the editor can reach the
	 * viewer.
	 */
	public GraphicalViewer getGraphicalViewer() {
		return super.getGraphicalViewer();
	}

	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		getGraphicalViewer().setRootEditPart(new FreeformGraphicalRootEditPart());
		getGraphicalViewer().setEditPartFactory(new EditPartFactory() {
			public EditPart createEditPart(EditPart context, Object model) {
				// Anything that is not a TableElement, meaning the elements list set as contents,
				// gets the diagram part.
				EditPart part = model instanceof TableElement ? new TableElementEditPart() : new DiagramEditPart();
				part.setModel(model);
				return part;
			}
		});
	}

	protected void initializeGraphicalViewer() {
		// The list itself becomes the contents, so the diagram part's model is that list and its
		// children are the list's elements.
		getGraphicalViewer().setContents(elements);
		getGraphicalViewer().addDropTargetListener(new DataEditDropTargetListener(this));
	}

	public boolean isDirty() {
		return false;
	}

	public void doSave(IProgressMonitor monitor) {
	}

	/**
	 * 図の上のテーブルです。
	 */
	public static class TableElement {

		private final String name;

		/**
		 * A width and height of -1 let the freeform layout use the figure's preferred size.
		 */
		private Rectangle bounds = new Rectangle(0, 0, -1, -1);

		public TableElement(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Rectangle getBounds() {
			return bounds;
		}

		public void setBounds(Rectangle bounds) {
			this.bounds = bounds;
		}
	}

	/**
	 * 図全体です。レイヤは EntityRelationFigure です。
	 */
	private class DiagramEditPart extends AbstractGraphicalEditPart {

		protected IFigure createFigure() {
			IFigure figure = new EntityRelationFigure();
			figure.setLayoutManager(new FreeformLayout());
			return figure;
		}

		protected void createEditPolicies() {
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new XYLayoutEditPolicy() {
				protected Command getCreateCommand(final CreateRequest request) {
					final TableElement element = (TableElement) request.getNewObject();
					// The constraint is the request location in diagram coordinates, with a -1
					// size when the request gives no size.
					final Rectangle bounds = (Rectangle) getConstraintFor(request);
					return new Command("テーブルを追加") { //$NON-NLS-1$
						public void execute() {
							element.setBounds(bounds);
							elements.add(element);
							// refreshChildren adds edit parts for new list entries and removes
							// parts whose entries are gone; undo relies on this to remove the
							// part.
							refreshChildren();
						}

						public void undo() {
							elements.remove(element);
							refreshChildren();
						}
					};
				}

				protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
					// Returning null makes moves and resizes of placed tables not executable.
					return null;
				}

				protected EditPolicy createChildEditPolicy(EditPart child) {
					return null;
				}
			});
		}

		protected List<?> getModelChildren() {
			return elements;
		}
	}

	/**
	 * 図の上のテーブル1つです。
	 */
	private static class TableElementEditPart extends AbstractGraphicalEditPart {

		protected IFigure createFigure() {
			Label label = new Label(((TableElement) getModel()).getName());
			label.setOpaque(true);
			label.setBackgroundColor(ColorConstants.white);
			label.setBorder(new LineBorder(ColorConstants.black));
			return label;
		}

		protected void createEditPolicies() {
		}

		/**
		 * Passes the model's bounds to the parent's layout as this figure's constraint; the same
		 * Rectangle object is handed on.
		 */
		protected void refreshVisuals() {
			((AbstractGraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(),
					((TableElement) getModel()).getBounds());
		}
	}

	/**
	 * ER図のエディタの入力です (保存しない新しい図)。
	 */
	public static class Input implements IEditorInput {

		private final String name;

		public Input(String name) {
			this.name = name;
		}

		/**
		 * Returning false keeps this input out of the workbench's list of recently opened editors.
		 */
		public boolean exists() {
			return false;
		}

		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.getMissingImageDescriptor();
		}

		public String getName() {
			return name;
		}

		public IPersistableElement getPersistable() {
			// Null means the editor is not restored when the workbench restarts.
			return null;
		}

		public String getToolTipText() {
			return name;
		}

		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}
	}
}
