/*
 * Single root of the subset tree with no parent. getChildren returns a shared empty array, even
 * though hasChildren reports true.
 */
package renbera.view.subset;

import renbera.view.bookmark.TreeNode;

public final class SubsetRoot extends TreeNode {

	/**
	 * シングルトン。
	 */
	public static final SubsetRoot ROOT = new SubsetRoot();

	/**
	 * 値を持たないオブジェクトの配列。<br>
	 * new SchemaNode[0] といった配列定義による不要なインスタンス生成を行わないようにするために定義している。
	 */
	public static final TreeNode[] EMPTY_ARRAY = new TreeNode[0];

	/**
	 * The private constructor keeps ROOT the only instance, and super(null) gives it no parent.
	 */
	private SubsetRoot() {
		super(null);
	}

	public Object[] getChildren() {
		return SubsetRoot.EMPTY_ARRAY;
	}

	public boolean hasChildren() {
		return true;
	}

	public String getName() {
		return "ROOT";
	}

	protected String getImageName() {
		return null;
	}

	protected void initializeChildren() {
	}

}
