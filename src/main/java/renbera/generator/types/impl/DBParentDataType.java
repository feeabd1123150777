package renbera.generator.types.impl;

import renbera.generator.types.IDBParentType;

/**
 * Use-default is fixed off: setUseDefault ignores its argument and isUseDefault always returns
 * false. nullProbability and remarks hide the inherited fields.
 */
public class DBParentDataType extends AbstractTestDataType implements IDBParentType {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "DB親テーブル参照";

	/**null発生率 */
	private int nullProbability = 0;

	private int countEachRecord;
	private String schema;

	private String tableName;

	/** カラム名 */
	private String columnName ;

	/** where条件 */
	private String where ;

	private String remarks;

	public DBParentDataType() {
	}

	public String getName() {
		return NAME;
	}

	/**
	 * @return the nullProbability
	 */
	public int getNullProbability() {
		return nullProbability;
	}

	/**
	 * @param nullProbability the nullProbability to set
	 */
	public void setNullProbability(int nullProbability) {
		this.nullProbability = nullProbability;
	}
	/**
	 * @return the remarks
	 */
	public String getRemarks() {
		return remarks;
	}
	/**
	 * @param remarks the remarks to set
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setUseDefault(boolean isUseDefault) {
	}


	public boolean isUseDefault() {
		return false;
	}

	/**
	 * @param countEachRecord the countEachRecord to set
	 */
	public void setCountEachRecord(int countEachRecord) {
		// Stored only; nothing here checks the value.
		this.countEachRecord = countEachRecord;
	}
	/**
	 * @return the countEachRecord
	 */
	public int getCountEachRecord() {
		return countEachRecord;
	}
	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param refTable the tableName to set
	 */
	public void setTableName(String refTable) {
		this.tableName = refTable;
	}


	/**
	 * @return the where
	 */
	public String getWhere() {
		return where;
	}

	/**
	 * @param where the where to set
	 */
	public void setWhere(String where) {
		this.where = where;
	}

	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}
	/**
	 * @param columnName the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	/**
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}
	/**
	 * @param schema the schema to set
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}
	@Override
	public String toString(){
		// Prints only the table and column, and a null value prints as "null". Schema, where and
		// countEachRecord are left out.
		String s = "親テーブル:" + tableName
                   + ", カラム:" + columnName
                  ;
		 return s;
	}
}
