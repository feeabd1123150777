/*
 * Handles template drops on the entity-relation editor's graphical viewer by turning each dropped
 * template into a creation factory bound to that editor.
 */
package renbera.editors.graphical.dnd;

import renbera.editors.graphical.EntityRelationEditor;

import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.requests.CreationFactory;

/**
 * DropTargetListener
 * 
 */
public class DataEditDropTargetListener extends TemplateTransferDropTargetListener {

	/**
	 * Kept so that every factory built in getFactory can reach the editor that owns the viewer.
	 */
	private EntityRelationEditor editor;

	public DataEditDropTargetListener(EntityRelationEditor editor) {
		super(editor.getGraphicalViewer());
		this.editor = editor;
	}

	protected CreationFactory getFactory(Object template) {
		return new DataElementFactory(editor, template);
	}
}
