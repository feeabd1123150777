/*
 * Turns a dropped template into a new TableElement named after it: an Entity gives its qualified
 * name, and anything else gives its String.valueOf, so null becomes "null".
 */
package renbera.editors.graphical.dnd;

import renbera.editors.graphical.EntityRelationEditor;
import renbera.model.Entity;

import org.eclipse.gef.requests.CreationFactory;

/**
 * ドロップされたテンプレート (ブックマークビューのテーブル) から図の要素を作ります。
 */
public class DataElementFactory implements CreationFactory {

	private final Object template;

	public DataElementFactory(EntityRelationEditor editor, Object template) {
		this.template = template;
	}

	public Object getNewObject() {
		String name = template instanceof Entity ? ((Entity) template).getQualifiedName() : String.valueOf(template);
		return new EntityRelationEditor.TableElement(name);
	}

	public Object getObjectType() {
		return EntityRelationEditor.TableElement.class;
	}
}
