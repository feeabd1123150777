/*
 * Tree node for one bookmark; equals and hashCode go only by that bookmark. Children exist only
 * while the bookmark is connected: first a quick list node, then one SchemaNode per schema that
 * passes the bookmark's schema selection. The node also adapts to IPersistableElement, so a
 * working set can store it by bookmark name.
 */
package renbera.view.bookmark;

import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.Schema;

import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * ブックマークのノードです。接続すると、クイックリストとスキーマを子に持ちます。
 */
public class BookmarkNode extends TreeNode {

	/** ワーキングセットの要素ファクトリのID (plugin.xml) */
	public static final String FACTORY_ID = "renbera.ui.workingsets.BookmarkElementFactory"; //$NON-NLS-1$

	/**
	 * Identity of the node: equals and hashCode delegate to this object.
	 */
	private final Bookmark bookmark;

	public BookmarkNode(TreeNode parent, Bookmark bookmark) {
		super(parent);
		this.bookmark = bookmark;
	}

	public Bookmark getBookmark() {
		return bookmark;
	}

	protected void initializeChildren() {
		if (!bookmark.isConnected()) {
			return;
		}
		children.add(new QuickListNode(this));
		try {
			List<String> selection = Arrays.asList(bookmark.getSchemaSelection());
			for (Schema schema : bookmark.getSchemas()) {
				// An empty selection shows every schema; otherwise only the listed names pass. For
				// example, the selection [APP] keeps only the schema APP.
				if (selection.isEmpty() || selection.contains(schema.getName())) {
					children.add(new SchemaNode(this, schema));
				}
			}
		} catch (Exception e) {
			QuantumLog.getInstance().error(e.getMessage(), e);
		}
	}

	public Object[] getChildren() {
		// While disconnected, report no children without touching the cached list.
		return bookmark.isConnected() ? super.getChildren() : BookmarkListNode.EMPTY_ARRAY;
	}

	public boolean hasChildren() {
		// Follows the connection state, so the expand arrow appears only for a connected bookmark.
		return bookmark.isConnected();
	}

	public String getName() {
		return bookmark.getName();
	}

	protected String getImageName() {
		return bookmark.isConnected() ? "connected.gif" : "bookmark.gif"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPersistableElement.class) {
			return (T) new IPersistableElement() {
				public String getFactoryId() {
					return FACTORY_ID;
				}

				public void saveState(IMemento memento) {
					// The memento holds only the bookmark name, under the key elementID, paired
					// with FACTORY_ID.
					memento.putString("elementID", bookmark.getName()); //$NON-NLS-1$
				}
			};
		}
		return super.getAdapter(adapter);
	}

	public boolean equals(Object obj) {
		return obj instanceof BookmarkNode && bookmark.equals(((BookmarkNode) obj).bookmark);
	}

	public int hashCode() {
		return bookmark.hashCode();
	}
}
