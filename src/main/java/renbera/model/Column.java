/*
 * Describes one table column as read from database metadata. Every field is fixed at construction
 * except two: the primary-key order, which the owning entity sets afterwards, and the check
 * values. Columns sort by their position in the table.
 */
package renbera.model;

import renbera.util.sql.TypesHelper;

/**
 * テーブルの列です。順序は表の中の位置です。
 */
public class Column implements Comparable<Column> {

	private final Entity parentEntity;

	private final String name;

	private final String typeName;

	private final int type;

	private final long size;

	private final int numberOfFractionalDigits;

	private final boolean nullable;

	private final int position;

	private final String defaultValue;

	private final String remarks;

	/**
	 * Zero unless set. A value of 1 or more marks a primary-key member, which is what isPrimaryKey
	 * tests.
	 */
	private int primaryKeyOrder;

	private String[] checkValues;

	public Column(Entity parentEntity, String name, String typeName, int type, long size, int numberOfFractionalDigits,
			boolean nullable, int position, String defaultValue, String remarks) {
		this.parentEntity = parentEntity;
		this.name = name;
		this.typeName = typeName;
		this.type = type;
		this.size = size;
		this.numberOfFractionalDigits = numberOfFractionalDigits;
		this.nullable = nullable;
		this.position = position;
		this.defaultValue = defaultValue;
		this.remarks = remarks;
	}

	public Entity getParentEntity() {
		return parentEntity;
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * @return java.sql.Types の値
	 */
	public int getType() {
		return type;
	}

	public long getSize() {
		return size;
	}

	public int getNumberOfFractionalDigits() {
		return numberOfFractionalDigits;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isNumeric() {
		// Passes the stored java.sql.Types code to TypesHelper.
		return TypesHelper.isNumeric(type);
	}

	public boolean isPrimaryKey() {
		return primaryKeyOrder > 0;
	}

	/**
	 * @return 主キーの中の位置 (1から)。主キーでなければ 0
	 */
	public int getPrimaryKeyOrder() {
		return primaryKeyOrder;
	}

	void setPrimaryKeyOrder(int primaryKeyOrder) {
		this.primaryKeyOrder = primaryKeyOrder;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getRemarks() {
		return remarks;
	}

	public String[] getCheckValues() {
		// Returns the stored array itself. It is null until setCheckValues is called.
		return checkValues;
	}

	public void setCheckValues(String[] checkValues) {
		this.checkValues = checkValues;
	}

	public int compareTo(Column other) {
		// Compares by subtracting positions: columns at 2 and 5 give -3, so the column at 2 sorts
		// first.
		return position - other.position;
	}

	public String toString() {
		return name;
	}
}
