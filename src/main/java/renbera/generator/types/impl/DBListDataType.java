package renbera.generator.types.impl;

import renbera.generator.types.IDBType;
import renbera.generator.types.ILinkTableUpdatable;

import org.apache.commons.lang.StringUtils;

/**
 * テストデータの型定義
 */
public class DBListDataType extends AbstractTestDataType implements IDBType, ILinkTableUpdatable {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "DB参照";

	/**null発生率 */
	private int nullProbability = 0;

	private String bookmarkName;
	private String schema;
	private String tableName;
	private String[] columnNames;
	private String where;

	/** シーケンシャルに生成するか */
	private boolean isSequential ;

	/**
	 * Hides the inherited remarks; getRemarks and setRemarks use this field.
	 */
	private String remarks;

	/**
	 *　コンストラクタ
	 */
	public DBListDataType() {

	}

	public String getName() {
		return NAME;
	}

	/**
	 * @param isUseDefault the isUseDefault to set
	 */
	public void setUseDefault(boolean isUseDefault) {
	}

	/**
	 * @return the isUseDefault
	 */
	public boolean isUseDefault() {
		// Always false; setUseDefault ignores its argument.
		return false;
	}

	/**
	 * @return the isSequential
	 */
	public boolean isSequential() {
		return isSequential;
	}

	/**
	 * @param isSequential the isSequential to set
	 */
	public void setSequential(boolean isSequential) {
		this.isSequential = isSequential;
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
	 * @return the columnNames
	 */
	public String[] getColumnNames() {
		// Returns the stored array itself, so changing its elements changes this object.
		return columnNames;
	}

	/**
	 * @param columns the columnNames to set
	 */
	public void setColumnNames(String[] columns) {
		// Stores the caller's array without copying it.
		this.columnNames = columns;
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
	 * @return the bookmarkName
	 */
	public String getBookmarkName() {
		return bookmarkName;
	}

	/**
	 * @param bookmarkName the bookmarkName to set
	 */
	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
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
		// Only the first column name is printed, so a non-null columnNames needs at least one
		// element. The condition part appears only when where is not blank, meaning not null,
		// empty or whitespace only. Null probability and remarks are not printed.
		String s = "スキーマ:" + schema
   								+ ", テーブル:" + tableName
   								+ ", カラム:" + (columnNames == null ? null : columnNames[0])
                   + ", 生成方法:" + (isSequential ? "シーケンシャル" : "ランダム")
                   + ((StringUtils.isNotBlank(where)) ?
                        ", 抽出条件:[" + where + "]" : "")
                  ;
		 return s;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
