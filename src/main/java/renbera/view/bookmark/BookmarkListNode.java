/*
 * Singleton root of the bookmark tree, with one BookmarkNode child per bookmark in
 * BookmarkCollection. The children are built lazily on first use. After that, refresh keeps them
 * in step with the collection, and BookmarkView calls it whenever the collection reports a change.
 */
package renbera.view.bookmark;

import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * ブックマークのツリーの根です。子はブックマークです。
 */
public class BookmarkListNode extends TreeNode {

	/**
	 * Shared zero-length array, returned wherever a node must report no children.
	 */
	public static final Object[] EMPTY_ARRAY = new Object[0];

	private static final BookmarkListNode instance = new BookmarkListNode();

	private BookmarkListNode() {
		// The root has no parent, so getBookmark on the root returns null.
		super(null);
	}

	public static BookmarkListNode getInstance() {
		return instance;
	}

	/**
	 * @return 名前のブックマークのノード。なければ null
	 */
	public BookmarkNode find(String name) {
		// This goes through getChildren, so the first call also builds the children. Names are
		// compared with equals, and the first match wins.
		for (Object child : getChildren()) {
			if (((BookmarkNode) child).getBookmark().getName().equals(name)) {
				return (BookmarkNode) child;
			}
		}
		return null;
	}

	/**
	 * ブックマークの一覧と子のノードを合わせます。
	 */
	public synchronized void refresh() {
		Bookmark[] bookmarks = BookmarkCollection.getInstance().getBookmarks();
		List<Bookmark> list = Arrays.asList(bookmarks);
		// First pass: drop each node whose bookmark is no longer in the collection, using the
		// bookmark's equals through List.contains.
		for (Iterator<TreeNode> i = children.iterator(); i.hasNext();) {
			if (!list.contains(i.next().getBookmark())) {
				i.remove();
			}
		}
		// Second pass: insert each new bookmark at its index in the collection, so the order
		// follows it. For example, nodes [A, C] and bookmarks [A, B, C] put a node for B at index
		// 1.
		for (int i = 0; i < bookmarks.length; i++) {
			BookmarkNode node = find(bookmarks[i].getName());
			if (node == null) {
				children.add(i, new BookmarkNode(this, bookmarks[i]));
			} else if (!bookmarks[i].isConnected()) {
				node.reset();
			}
		}
	}

	protected void initializeChildren() {
		for (Bookmark bookmark : BookmarkCollection.getInstance().getBookmarks()) {
			children.add(new BookmarkNode(this, bookmark));
		}
	}

	public boolean hasChildren() {
		return true;
	}

	public String getName() {
		return "ROOT"; //$NON-NLS-1$
	}

	protected String getImageName() {
		return null;
	}
}
