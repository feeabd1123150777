/*
 * Lists the entities on the bookmark's quick list, resolved from schema-qualified names. It
 * remembers the list it last built from, and getChildren rebuilds the children whenever the
 * bookmark's list differs. Additions and removals therefore show on the next read without an
 * explicit reset.
 */
package renbera.view.bookmark;

import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.DatabaseObject;
import renbera.model.Entity;

import java.util.Arrays;
import java.util.List;

/**
 * クイックリストのノードです。子はクイックリストに追加したテーブルなどです。
 */
public class QuickListNode extends TreeNode {

	/** 子を作ったときのクイックリスト */
	private List<String> entries;

	public QuickListNode(TreeNode parent) {
		super(parent);
	}

	protected void initializeChildren() {
		Bookmark bookmark = getBookmark();
		try {
			for (String qualifiedName : bookmark.getQuickList()) {
				// Each entry is split at its first dot: APP.ORDERS gives schema APP and name
				// ORDERS. An entry with no dot makes substring throw, which is logged and ends the
				// loop.
				int dot = qualifiedName.indexOf('.');
				DatabaseObject object = bookmark.getObject(bookmark.getSchema(qualifiedName.substring(0, dot)),
						qualifiedName.substring(dot + 1));
				// Entries that resolve to no Entity, including null, are skipped.
				if (object instanceof Entity) {
					children.add(new EntityNode(this, (Entity) object));
				}
			}
		} catch (Exception e) {
			QuantumLog.getInstance().error(e.getMessage(), e);
		}
	}

	/**
	 * クイックリストが変わったときだけ子を作り直します。
	 */
	public Object[] getChildren() {
		List<String> current = Arrays.asList(getBookmark().getQuickList());
		// List equals compares element by element, so the same entries in the same order count as
		// unchanged. entries starts null, which forces the first build.
		if (!current.equals(entries)) {
			reset();
			entries = current;
		}
		return super.getChildren();
	}

	public boolean hasChildren() {
		// Counts list entries, not resolved nodes, so entries that resolve to nothing still show
		// an arrow.
		return getBookmark().getQuickList().length > 0;
	}

	public String getName() {
		return "クイックリスト"; //$NON-NLS-1$
	}

	protected String getImageName() {
		return "quicklist.gif"; //$NON-NLS-1$
	}
}
