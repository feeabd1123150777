/*
 * Named node for one user subset, built on the bookmark tree's TreeNode. It loads nothing itself,
 * so its children are whatever is added to the list, and it reports children only when some exist.
 */
package renbera.view.subset;

import renbera.view.bookmark.TreeNode;

/**
 * ユーザが作るサブセット1つのノードです。子は ObjectNode です。
 */
public class SubsetNode extends TreeNode {

	private final String name;

	public SubsetNode(TreeNode parent, String name) {
		super(parent);
		this.name = name;
	}

	protected void initializeChildren() {
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public String getName() {
		return name;
	}

	protected String getImageName() {
		return "subset.gif"; //$NON-NLS-1$
	}
}
