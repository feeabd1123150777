/*
 * Holds an id, a result string and a Vector named lower; id and result start empty and lower
 * starts null, and two instances are equal when their ids are equal, whatever the other fields
 * hold.
 */
package renbera.util;

import java.util.Vector;

public class OneLevelConverter {

	private String id = "";
	private String result = "";
	private Vector lower = null;

	OneLevelConverter(String setId) {
		id = setId;
	}

	public String getId() {
		return id;
	}

	public Vector getLower() {
		return lower;
	}

	public String getResult() {
		return result;
	}

	public void setId(String value) {
		id = value;
	}

	public void setLower(Vector value) {
		lower = value;
	}

	public void setResult(String value) {
		result = value;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof OneLevelConverter))
			return false;
		return this.id.equals(((OneLevelConverter) obj).id);
	}

}
