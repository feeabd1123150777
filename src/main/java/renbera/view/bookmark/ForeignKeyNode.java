/*
 * Turns PrimaryKeyNode's lookup around to list the tables this entity's foreign keys point to. It
 * asks JDBC for imported keys and reads PKTABLE_NAME, while reusing the parent class's loading
 * code.
 */
package renbera.view.bookmark;

import renbera.model.Schema;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 外部キーで参照しているテーブル (Uses) のノードです。
 */
public class ForeignKeyNode extends PrimaryKeyNode {

	public ForeignKeyNode(TreeNode parent, Schema schema, String type) {
		super(parent, schema, type);
	}

	protected ResultSet getKeys(DatabaseMetaData metaData, String schemaPattern, String table) throws SQLException {
		// A null catalog means the catalog does not narrow the search, as DatabaseMetaData defines
		// it.
		return metaData.getImportedKeys(null, schemaPattern, table);
	}

	protected String getTableColumnLabel() {
		return "PKTABLE_NAME"; //$NON-NLS-1$
	}

	public String getName() {
		return "参照先テーブル"; //$NON-NLS-1$
	}

	protected String getImageName() {
		return "foreignkey.gif"; //$NON-NLS-1$
	}
}
