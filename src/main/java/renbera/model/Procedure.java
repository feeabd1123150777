/*
 * A database procedure, tied to the bookmark it came from.
 */
package renbera.model;

/**
 * プロシージャです。
 */
public interface Procedure extends DatabaseObject {

	Bookmark getBookmark();
}
