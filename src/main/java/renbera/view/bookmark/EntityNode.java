/*
 * Node for a table, view or sequence entity. A table or view gets one child per column, followed
 * by a UsedByNode and a UsesNode; a sequence is a leaf. It implements EntityHolder so nodes below
 * it can reach the entity through the parent chain.
 */
package renbera.view.bookmark;

import renbera.log.QuantumLog;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.model.EntityHolder;

/**
 * テーブル、ビュー、シーケンスのノードです。テーブルとビューは列と Used by / Uses を子に持ちます。
 */
public class EntityNode extends TreeNode implements EntityHolder {

	private final Entity entity;

	public EntityNode(TreeNode parent, Entity entity) {
		super(parent);
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}

	public boolean isTable() {
		return Entity.TABLE_TYPE.equals(entity.getType());
	}

	public boolean isView() {
		return Entity.VIEW_TYPE.equals(entity.getType());
	}

	public boolean isSequence() {
		return Entity.SEQUENCE_TYPE.equals(entity.getType());
	}

	protected void initializeChildren() {
		// Sequences build nothing, which matches hasChildren returning false for them.
		if (isSequence()) {
			return;
		}
		try {
			for (Column column : entity.getColumns()) {
				children.add(new ColumnNode(this, column));
			}
		} catch (Exception e) {
			QuantumLog.getInstance().error(e.getMessage(), e);
		}
		children.add(new UsedByNode(this, entity));
		children.add(new UsesNode(this, entity));
	}

	public boolean hasChildren() {
		return !isSequence();
	}

	public String getName() {
		return entity.getName();
	}

	protected String getImageName() {
		// Any type other than table or view, including an unknown one, gets the sequence icon.
		return isTable() ? "table.gif" : isView() ? "view.gif" : "sequence.gif"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
