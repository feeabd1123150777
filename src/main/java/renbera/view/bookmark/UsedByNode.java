/*
 * Outline node listing what a table, view or procedure refers to, built lazily from the bookmark's
 * default schema. getChildren calls initializeChildren on first use, the wrapped object's kind
 * picks the group nodes, and connection or SQL failures are logged rather than thrown.
 */
package renbera.view.bookmark;

import renbera.log.QuantumLog;
import renbera.model.Column;
import renbera.model.DatabaseObject;
import renbera.model.Entity;
import renbera.model.Procedure;
import renbera.util.connection.NotConnectedException;

import java.sql.SQLException;

/**
 * Used by for Entities, Procedures (node) in the outline.
 *
 */
public class UsedByNode extends ColumnNode {
	private DatabaseObject dbObject;
	
	/**
	 * Passes a null column up because this node stands for a relationship, not a column.
	 */
	public UsedByNode(TreeNode parent, DatabaseObject dbObject) {
		super(parent, null);
		
		this.dbObject = dbObject;
	}
	
	public Object[] getChildren(){
		if (!isInitialized()) {
			initializeChildren();
		}
		
		// The array is typed GroupNode, so every child added must be one, or toArray throws
		// ArrayStoreException.
		if (children.size() > 0)
			return children.toArray(new GroupNode[children.size()]);
		
		return BookmarkListNode.EMPTY_ARRAY;		
	}

	/**
	 * Other entity types and object kinds add nothing; an exception stops adding at the failing
	 * node but keeps those already added.
	 */
	protected synchronized void initializeChildren() {
		if (dbObject instanceof Entity) {
			Entity entity = (Entity) dbObject;
			
			if (entity.getType().equals("TABLE")) {
				try {
					children.add(new PrimaryKeyNode(this,
							entity.getBookmark().getDefaultSchema(), "COLUMN"));
					children.add(new ViewGroupNode(this,
							entity.getBookmark().getDefaultSchema(), "VIEW", true));
					children.add(new ProcedureGroupNode(this,
							entity.getBookmark().getDefaultSchema(), "PROCEDURE", true));
				} catch (NotConnectedException | SQLException e) {
					QuantumLog.getInstance().error(e.getMessage(), e);
				}
			} else if (entity.getType().equals("VIEW")) {
				try {
					children.add(new ViewGroupNode(this, entity
							.getBookmark().getDefaultSchema(), "VIEW", true));
					children.add(new ProcedureGroupNode(this, entity
							.getBookmark().getDefaultSchema(), "PROCEDURE", true));
				} catch (NotConnectedException | SQLException e) {
					QuantumLog.getInstance().error(e.getMessage(), e);
				}
			}
		} else if (dbObject instanceof Procedure) {
			Procedure proc = (Procedure) dbObject;
			try {
				children.add(new ViewGroupNode(this, proc.getBookmark().getDefaultSchema(), "VIEW", true));
				children.add(new ViewGroupNode(this, proc.getBookmark().getDefaultSchema(), "TABLE", true));
				children.add(new ProcedureGroupNode(this, proc.getBookmark().getDefaultSchema(), "PROCEDURE", true));
			} catch (NotConnectedException | SQLException e) {
				QuantumLog.getInstance().error(e.getMessage(), e);
			}
		}
	}

	protected String getImageName() {
		return "keycolumn.gif";
	}

	public String getLabelName() {
		return "Used by";
	}

	public String getName() {
		return "Used by";
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	/**
	 * A non-empty list counts as initialized, so a run that added nothing is retried on the next
	 * getChildren call.
	 */
	protected boolean isInitialized() {
		return !children.isEmpty();
	}

	@Override
	public Column getColumn() {
		return null;
	}

	@Override
	void setColumn(Column column) {
	}
}
