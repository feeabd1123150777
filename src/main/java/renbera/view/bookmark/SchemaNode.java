/*
 * Node for one schema with fixed children: a table, a view and a sequence GroupNode, in that
 * order. Each group loads its own entities when expanded.
 */
package renbera.view.bookmark;

import renbera.model.Entity;
import renbera.model.Schema;

/**
 * スキーマのノードです。子はテーブル、ビュー、シーケンスのグループです。
 */
public class SchemaNode extends TreeNode {

	private final Schema schema;

	public SchemaNode(TreeNode parent, Schema schema) {
		super(parent);
		this.schema = schema;
	}

	public Schema getSchema() {
		return schema;
	}

	protected void initializeChildren() {
		children.add(new GroupNode(this, schema, Entity.TABLE_TYPE));
		children.add(new GroupNode(this, schema, Entity.VIEW_TYPE));
		children.add(new GroupNode(this, schema, Entity.SEQUENCE_TYPE));
	}

	public boolean hasChildren() {
		// Always true, because the three groups are added unconditionally.
		return true;
	}

	public String getName() {
		return schema.getName();
	}

	protected String getImageName() {
		return "schema.gif"; //$NON-NLS-1$
	}
}
