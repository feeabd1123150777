/*
 * Leaf node for one table column. Its label shows name, type and, when meaningful, size; its icon
 * marks primary key columns.
 */
package renbera.view.bookmark;

import renbera.model.Column;

/**
 * 列のノードです。
 */
public class ColumnNode extends TreeNode {

	private Column column;

	public ColumnNode(TreeNode parent, Column column) {
		super(parent);
		this.column = column;
	}

	public Column getColumn() {
		return column;
	}

	/**
	 * Package-private, so code in this package can replace the column while keeping the same node.
	 */
	void setColumn(Column column) {
		this.column = column;
	}

	protected void initializeChildren() {
	}

	public boolean hasChildren() {
		return false;
	}

	public String getName() {
		return column.getName();
	}

	public String getLabelName() {
		return column.getName() + " : " + column.getTypeName() //$NON-NLS-1$
				+ (column.getSize() > 0 && column.getSize() < Integer.MAX_VALUE ? "(" + column.getSize() + ")" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	protected String getImageName() {
		return column.isPrimaryKey() ? "keycolumn.gif" : "column.gif"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
