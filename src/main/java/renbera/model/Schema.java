/*
 * Names one schema. Equality and hash code use only the name, so two Schema objects with the same
 * name act as the same map key.
 */
package renbera.model;

import renbera.util.Displayable;

/**
 * スキーマです。
 */
public class Schema implements Displayable {

	private final String name;

	public Schema(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean equals(Object obj) {
		return obj instanceof Schema && name.equals(((Schema) obj).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
