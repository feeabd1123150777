/*
 * Defines what a table, view or sequence exposes: its bookmark, schema and names. Its columns,
 * checks and primary-key columns need a live connection and may fail with NotConnectedException or
 * SQLException. The three constants are the type strings.
 */
package renbera.model;

import renbera.util.Displayable;
import renbera.util.connection.NotConnectedException;

import java.sql.SQLException;

/**
 * テーブル、ビュー、シーケンスです。
 */
public interface Entity extends DatabaseObject, Displayable {

	String TABLE_TYPE = "TABLE"; //$NON-NLS-1$

	String VIEW_TYPE = "VIEW"; //$NON-NLS-1$

	String SEQUENCE_TYPE = "SEQUENCE"; //$NON-NLS-1$

	Bookmark getBookmark();

	/**
	 * @return スキーマ名
	 */
	String getSchema();

	/**
	 * @return スキーマ名.名前
	 */
	String getQualifiedName();

	String getQuotedTableName();

	Column[] getColumns() throws NotConnectedException, SQLException;

	Column getColumn(String name) throws NotConnectedException, SQLException;

	Check[] getChecks() throws NotConnectedException, SQLException;

	/**
	 * @return 主キーの列。主キーがなければ空
	 */
	Column[] getPrimaryKeyColumns() throws NotConnectedException, SQLException;
}
