/*
 * Base class for the bookmark tree nodes. It keeps the parent link, a lazily filled child list and
 * a flag marking the list as filled. getChildren calls the subclass's initializeChildren once,
 * then returns copies of the cached list until reset clears it. getBookmark walks up through the
 * parents to a node that holds a bookmark.
 */
package renbera.view.bookmark;

import renbera.ImageStore;
import renbera.model.Bookmark;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;

/**
 * ブックマークのツリーのノードです。子は最初に使うときに作ります。
 */
public abstract class TreeNode implements IAdaptable {

	private final TreeNode parent;

	/**
	 * Vector, so single adds and removes are synchronized. Subclasses add to it directly in
	 * initializeChildren.
	 */
	protected List<TreeNode> children = new Vector<TreeNode>();

	private boolean initialized;

	protected TreeNode(TreeNode parent) {
		this.parent = parent;
	}

	public TreeNode getParent() {
		return parent;
	}

	public Object[] getChildren() {
		if (!isInitialized()) {
			initializeChildren();
			// Set after initializeChildren returns, even if nothing was added. A subclass that
			// catches its own errors is therefore not retried until reset.
			initialized = true;
		}
		// A new array on each call, so callers cannot change the cached list through it.
		return children.toArray();
	}

	public abstract boolean hasChildren();

	public abstract String getName();

	/**
	 * @return イメージ名 ("x.gif") または null
	 */
	protected abstract String getImageName();

	protected abstract void initializeChildren();

	protected boolean isInitialized() {
		return initialized;
	}

	/**
	 * 子を作り直すようにします。
	 */
	public void reset() {
		children.clear();
		initialized = false;
	}

	public String getLabelName() {
		return getName();
	}

	public Image getImage() {
		return getImageName() == null ? null : ImageStore.getImage(getImageName());
	}

	public Bookmark getBookmark() {
		// BookmarkNode overrides this with its own bookmark; the root's null parent ends the walk
		// with null.
		return parent == null ? null : parent.getBookmark();
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		// Adapts only to types this node already is; BookmarkNode adds IPersistableElement on top.
		return adapter.isInstance(this) ? (T) this : null;
	}

	public String toString() {
		return getLabelName();
	}
}
