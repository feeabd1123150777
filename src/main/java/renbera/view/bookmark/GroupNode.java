/*
 * Lists the entities of one type in one schema, loaded from the bookmark the first time the node
 * is expanded. The schema and type are also used by subclasses that replace the loading step.
 */
package renbera.view.bookmark;

import renbera.log.QuantumLog;
import renbera.model.DatabaseObject;
import renbera.model.Entity;
import renbera.model.Schema;

/**
 * スキーマの中の種類 (テーブル、ビュー、シーケンス) ごとのノードです。
 */
public class GroupNode extends TreeNode {

	private final Schema schema;

	private final String type;

	public GroupNode(TreeNode parent, Schema schema, String type) {
		super(parent);
		this.schema = schema;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	protected void initializeChildren() {
		try {
			// getBookmark climbs the parents to the BookmarkNode. Any exception, whether from the
			// lookup or from the Entity cast, is logged and keeps the children added so far.
			for (DatabaseObject object : getBookmark().getObjectsForSchema(schema, type)) {
				children.add(new EntityNode(this, (Entity) object));
			}
		} catch (Exception e) {
			QuantumLog.getInstance().error(e.getMessage(), e);
		}
	}

	public boolean hasChildren() {
		// Always true, so the expand arrow shows before loading, even if the group turns out
		// empty.
		return true;
	}

	public String getName() {
		if (Entity.TABLE_TYPE.equals(type)) {
			return "テーブル"; //$NON-NLS-1$
		} else if (Entity.VIEW_TYPE.equals(type)) {
			return "ビュー"; //$NON-NLS-1$
		} else if (Entity.SEQUENCE_TYPE.equals(type)) {
			return "シーケンス"; //$NON-NLS-1$
		}
		// An unrecognised type is shown as its raw type string.
		return type;
	}

	protected String getImageName() {
		return "group.gif"; //$NON-NLS-1$
	}
}
