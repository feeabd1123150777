/*
 * An entity whose type is always TABLE_TYPE.
 */
package renbera.model;

/**
 * テーブルです。
 */
public class TableImpl extends EntityImpl implements Table {

	public TableImpl(Bookmark bookmark, String schema, String name) {
		super(bookmark, schema, name, TABLE_TYPE);
	}
}
