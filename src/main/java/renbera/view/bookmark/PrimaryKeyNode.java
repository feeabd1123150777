/*
 * Lists the tables whose foreign keys reference the owning entity. It reads JDBC exported keys for
 * that entity and maps each FKTABLE_NAME back to an entity of the bookmark. getKeys and
 * getTableColumnLabel are the two hooks ForeignKeyNode overrides to reverse the lookup with the
 * same loading code.
 */
package renbera.view.bookmark;

import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.DatabaseObject;
import renbera.model.Entity;
import renbera.model.EntityHolder;
import renbera.model.Schema;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 主キーを外部キーで参照しているテーブル (Used by) のノードです。
 */
public class PrimaryKeyNode extends GroupNode {

	public PrimaryKeyNode(TreeNode parent, Schema schema, String type) {
		super(parent, schema, type);
	}

	/**
	 * @return Used by / Uses の親のエンティティ
	 */
	protected Entity getOwnerEntity() {
		// The grandparent must be an EntityHolder; otherwise the cast throws, and
		// initializeChildren logs the exception.
		return ((EntityHolder) getParent().getParent()).getEntity();
	}

	protected void initializeChildren() {
		try {
			Entity entity = getOwnerEntity();
			Bookmark bookmark = getBookmark();
			DatabaseMetaData metaData = bookmark.getConnection().getMetaData();
			// The bookmark's adapter turns the entity's schema name into the schema pattern passed
			// to DatabaseMetaData.
			String schemaPattern = bookmark.getAdapter().getSchemaPattern(entity.getSchema());
			ResultSet rs = getKeys(metaData, schemaPattern, entity.getName());
			// LinkedHashSet keeps metadata order and drops duplicates. A table with a two-column
			// foreign key returns two rows but gives one node.
			Set<String> names = new LinkedHashSet<String>();
			try {
				while (rs.next()) {
					names.add(rs.getString(getTableColumnLabel()));
				}
			} finally {
				rs.close();
			}
			for (String name : names) {
				// Names are resolved in the owning entity's schema; a lookup that gives no Entity,
				// including null, adds no node.
				DatabaseObject object = bookmark.getObject(bookmark.getSchema(entity.getSchema()), name);
				if (object instanceof Entity) {
					children.add(new EntityNode(this, (Entity) object));
				}
			}
		} catch (Exception e) {
			QuantumLog.getInstance().error(e.getMessage(), e);
		}
	}

	protected ResultSet getKeys(DatabaseMetaData metaData, String schemaPattern, String table) throws SQLException {
		return metaData.getExportedKeys(null, schemaPattern, table);
	}

	protected String getTableColumnLabel() {
		return "FKTABLE_NAME"; //$NON-NLS-1$
	}

	public String getName() {
		return "参照元テーブル"; //$NON-NLS-1$
	}

	protected String getImageName() {
		// Same icon as a primary key column.
		return "keycolumn.gif"; //$NON-NLS-1$
	}
}
