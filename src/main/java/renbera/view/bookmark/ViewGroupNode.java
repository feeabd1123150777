/*
 * Lists the views that use the owning object, or the objects that a view uses, as reported by a
 * query from the bookmark's adapter. If the adapter gives no query, or the grandparent holds no
 * entity, the node stays empty.
 */
package renbera.view.bookmark;

import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.DatabaseObject;
import renbera.model.EntityHolder;
import renbera.model.Entity;
import renbera.model.Schema;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 親のオブジェクトを使うビュー (usedBy) または親のビューが使うテーブル・ビューのノードです。
 * データベースが依存関係を教える場合だけ子を持ちます。
 */
public class ViewGroupNode extends GroupNode {

	/**
	 * Picks the direction: passed to the adapter to choose the query.
	 */
	private final boolean usedBy;

	public ViewGroupNode(TreeNode parent, Schema schema, String type, boolean usedBy) {
		super(parent, schema, type);
		this.usedBy = usedBy;
	}

	protected void initializeChildren() {
		Bookmark bookmark = getBookmark();
		String query = bookmark.getAdapter().getViewUsageQuery(usedBy);
		if (query == null || !(getParent().getParent() instanceof EntityHolder)) {
			return;
		}
		Entity entity = ((EntityHolder) getParent().getParent()).getEntity();
		try {
			PreparedStatement stmt = bookmark.getConnection().prepareStatement(query);
			try {
				// The query takes the owner's schema as the first parameter and its name as the
				// second. Each row gives a schema, then an object name.
				stmt.setString(1, entity.getSchema());
				stmt.setString(2, entity.getName());
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					DatabaseObject object = bookmark.getObject(new Schema(rs.getString(1)), rs.getString(2));
					// Only entities whose type equals this group's type become children.
					if (object instanceof Entity && getType().equals(object.getType())) {
						children.add(new EntityNode(this, (Entity) object));
					}
				}
			} finally {
				// Closing the statement also closes its result set, as JDBC defines.
				stmt.close();
			}
		} catch (Exception e) {
			QuantumLog.getInstance().error(e.getMessage(), e);
		}
	}
}
