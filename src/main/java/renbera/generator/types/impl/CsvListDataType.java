package renbera.generator.types.impl;

import renbera.generator.types.ICsvType;
import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.IPartialConversion;

import java.util.ArrayList;
import java.util.List;

/**
 * テストデータの型定義
 */
public class CsvListDataType extends AbstractTestDataType implements ICsvType, IPartialConversion,ILinkTableUpdatable {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "CSV参照";

	/**null発生率 */
	private int nullProbability = 0;

	/** CSVTypeが持つ項目・・・ */
	private String filePath;
	private int columnIndex;
	private int startRow;
	private String separator;

	/**
	 * Transient, so it is not serialized. On deserialization this initializer does not run, and
	 * the field is null until reassigned.
	 */
	transient List valueList = new ArrayList();
	/** シーケンシャルに生成するか */
	private boolean isSequential ;

	/**
	 * Hides the inherited remarks; getRemarks and setRemarks use this field.
	 */
	private String remarks;

	public CsvListDataType() {
		//デフォルト設定
		this.columnIndex = 0;
		// Defaults are the first column (columnIndex is zero-based), start row 1 and a comma
		// separator.
		this.startRow = 1;
		this.separator = ",";
	}

	public String getName() {
		return NAME;
	}

	/**
	 * @return the valueList
	 */
	public List getValueList() {
		return valueList;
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
	public void setUseDefault(boolean useDefault) {
	}

	public boolean isUseDefault() {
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
	 * @return the columnIndex
	 */
	public int getColumnIndex() {
		return columnIndex;
	}

	/**
	 * @param index the columnIndex to set
	 */
	public void setColumnIndex(int index) {
		this.columnIndex = index;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param path the filePath to set
	 */
	public void setFilePath(String path) {
		this.filePath = path;
	}

	public int getLineCount() {
		// Always 0; no lines are counted here.
		return 0;
	}

	/**
	 * @return the startRow
	 */
	public int getStartRow() {
		return startRow;
	}

	/**
	 * @param index the startRow to set
	 */
	public void setStartRow(int index) {
		this.startRow = index;
	}

	/**
	 * @return the separator
	 */
	public String getSeparator() {
		return separator;
	}

	/**
	 * @param delimiter the separator to set
	 */
	public void setSeparator(String delimiter) {
		this.separator = delimiter;
	}

	@Override
	public String toString(){
		// Any separator other than "," is printed as タブ. The column is shown one-based, so
		// columnIndex 2 prints "列:3".
		String s = "ファイル:" + filePath
                   + ", 区切り文字:" + ("," .equals(separator) ? "カンマ" : "タブ")
                   + ", 開始行:" + startRow
                   + ", 列:" + (columnIndex+1)
                   + ", " + (isSequential ? "シーケンシャル" : "ランダム")
                   + ", NULL:" + nullProbability + "%";
		 return s;
	}
}
