/*
 * Adapts the TreeNode hierarchy to a JFace tree viewer by forwarding each question to the node
 * itself. Any object that is not a TreeNode is treated as having no children and no parent.
 */
package renbera.view.bookmark;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * ブックマークのツリーの内容です。
 */
public class BookmarkContentProvider implements ITreeContentProvider {

	/**
	 * The viewer's input is the root node, so the top-level items are simply the root's children,
	 * and the root itself is never shown.
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		return parentElement instanceof TreeNode ? ((TreeNode) parentElement).getChildren() : BookmarkListNode.EMPTY_ARRAY;
	}

	public Object getParent(Object element) {
		return element instanceof TreeNode ? ((TreeNode) element).getParent() : null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof TreeNode && ((TreeNode) element).hasChildren();
	}

	/**
	 * No resources or listeners are held, so dispose and inputChanged have nothing to do.
	 */
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
