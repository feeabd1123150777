/*
 * Leaf node of the subset tree that wraps an Entity built from a bookmark looked up by name, plus
 * a schema and object name. Nodes sort first by an adjustable order number and then by the
 * entity's qualified name. Equality uses the qualified name alone.
 */
package renbera.view.subset;

import renbera.model.BookmarkCollection;
import renbera.model.Entity;
import renbera.model.EntityHolder;
import renbera.model.EntityImpl;

public class ObjectNode implements Comparable<ObjectNode>, EntityHolder {
	private SubsetNode parent = null;

	private int order = 0;
	private Entity entity;

	public ObjectNode(SubsetNode parent, String bookmark, String name,
			String schema) {
		this.parent = parent;
		// getType is called during construction and gives "VIEW" here, so the entity is always
		// created with that type.
		this.entity = new EntityImpl(BookmarkCollection.getInstance().find(bookmark), schema, name, getType());
	}

	public ObjectNode() {
	}

	public String getType() {
		return "VIEW";
	}

	public Object[] getChildren() {
		return SubsetRoot.EMPTY_ARRAY;
	}

	public Object getParent() {
		return parent;
	}

	public boolean hasChildren() {
		return false;
	}

	public String getName() {
		return entity.getName();
	}

	public String toString() {
		return getName();
	}

	/**
	 * Lower order sorts first. For example, order 1 against order 2 gives -1. Only at equal order
	 * does the qualified-name comparison decide.
	 */
	public int compareTo(ObjectNode node) {
		if (node.getOrder() > this.getOrder())
			return -1;

		if (node.getOrder() < this.getOrder())
			return 1;

		return this.getEntity().getQualifiedName()
				.compareTo(node.getEntity().getQualifiedName());
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int i) {
		order = i;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectNode))
			return false;

		// The order value is ignored here, so two nodes of different order but the same qualified
		// name are equal.
		return getEntity().getQualifiedName().equals(((ObjectNode) obj).getEntity().getQualifiedName());
	}

	public Entity getEntity() {
		return entity;
	}
}
