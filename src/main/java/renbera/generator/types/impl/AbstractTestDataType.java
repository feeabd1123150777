/*
 * Holds the settings every generated test-data column type shares: a remark, a null probability, a
 * use-default flag, how many times one generated value may be reused, the partial conversion
 * settings and the link-table update targets. Subclasses extend it with their own settings.
 * Several subclasses override these accessors to keep their own copy of a field or to return a
 * fixed value, so callers should use the getters rather than read the fields directly. Because the
 * class is Serializable, subclass fields not marked transient are serialized along with it.
 */
package renbera.generator.types.impl;

import renbera.generator.LinkTableUpdateTarget;
import renbera.generator.cnst.PartialConversionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * テストデータの型定義
 */
public abstract class AbstractTestDataType implements Serializable {

	protected String remarks;
	/**
	 * Read as a percentage: subclass toString output prints it followed by %.
	 */
	protected int nullProbability;
	protected boolean useDefault;
	/**
	 * 同一データ使い回し可能回数デフォルトは1
	 */
	protected int sameDataUseCount = 1;

	// パーシャル変換
	protected PartialConversionType partialConversionType;
	/**
	 * Delimiter and from/to sizes for the partial conversion chosen by partialConversionType; this
	 * class only stores them.
	 */
	protected String partialConvDelimiterText;
	protected int partialConvFromSize;
	protected int partialConvToSize;

	/**　リンクテーブル更新情報 */
	protected List<LinkTableUpdateTarget> linkTableUpdateList;


	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remark) {
		this.remarks = remark;
	}

	public int getNullProbability(){
		return this.nullProbability;
	}

	public void setNullProbability(int nullProb){
		this.nullProbability = nullProb;
	}

	public boolean isUseDefault(){
		return this.useDefault;
	}

	public void setUseDefault(boolean useDefault){
		this.useDefault = useDefault;
	}

	public int getSameDataUseCount() {
		return sameDataUseCount;
	}
	public void setSameDataUseCount(int sameDataUseCount) {
		this.sameDataUseCount = sameDataUseCount;
	}

	/**
	 * @return the partialConversionType
	 */
	public PartialConversionType getPartialConversionType() {
		return partialConversionType;
	}
	/**
	 * @param partialConversionType the partialConversionType to set
	 */
	public void setPartialConversionType(
			PartialConversionType partialConversionType) {
		this.partialConversionType = partialConversionType;
	}
	/**
	 * @return the partialConvDelimiterText
	 */
	public String getPartialConvDelimiterText() {
		return partialConvDelimiterText;
	}
	/**
	 * @param partialConvDelimiterText the partialConvDelimiterText to set
	 */
	public void setPartialConvDelimiterText(String partialConvDelimiterText) {
		this.partialConvDelimiterText = partialConvDelimiterText;
	}
	/**
	 * @return the partialConvFromSize
	 */
	public int getPartialConvFromSize() {
		return partialConvFromSize;
	}
	/**
	 * @param partialConvFromSize the partialConvFromSize to set
	 */
	public void setPartialConvFromSize(int partialConvFromSize) {
		this.partialConvFromSize = partialConvFromSize;
	}
	/**
	 * @return the partialConvToSize
	 */
	public int getPartialConvToSize() {
		return partialConvToSize;
	}
	/**
	 * @param partialConvToSize the partialConvToSize to set
	 */
	public void setPartialConvToSize(int partialConvToSize) {
		this.partialConvToSize = partialConvToSize;
	}
	/**
	 * @return the linkTableUpdateList
	 */
	public List<LinkTableUpdateTarget> getLinkTableUpdateList() {
		// Created lazily so callers can add targets without a null check. A list set to null
		// through the setter is replaced by a fresh empty one on the next call.
		if (linkTableUpdateList == null) {
			linkTableUpdateList = new ArrayList<LinkTableUpdateTarget>();
		}
		return linkTableUpdateList;
	}
	/**
	 * @param linkTableUpdateList the linkTableUpdateList to set
	 */
	public void setLinkTableUpdateList(
			List<LinkTableUpdateTarget> linkTableUpdateList) {
		this.linkTableUpdateList = linkTableUpdateList;
	}
}
