/*
 * Leaf group node labelled for procedures. It never builds children and always reports none, so
 * the tree shows no expand arrow for it.
 */
package renbera.view.bookmark;

import renbera.model.Schema;

/**
 * 親のオブジェクトを使う (usedBy) または親が使うプロシージャのノードです。
 * PostgreSQL と SQLite はプロシージャの依存関係を持たないので、子はありません。
 */
public class ProcedureGroupNode extends GroupNode {

	public ProcedureGroupNode(TreeNode parent, Schema schema, String type, boolean usedBy) {
		super(parent, schema, type);
	}

	protected void initializeChildren() {
	}

	public boolean hasChildren() {
		return false;
	}

	public String getName() {
		return "プロシージャ"; //$NON-NLS-1$
	}
}
