/*
 * Describes a credit card number column: which card brands to draw from, plus a null rate and a
 * use-default flag. The null rate and the flag live in fields declared in this class, not in the
 * inherited ones. The constructor fills the brand list with six brand ids through
 * resetBrandIdList.
 */
package renbera.generator.types.impl;

import renbera.generator.cnst.CreditCardNoRule;
import renbera.generator.types.ICreditCardNoType;
import renbera.generator.types.ILinkTableUpdatable;

import java.util.ArrayList;
import java.util.List;

public class CreditCardNoDataType extends AbstractTestDataType implements
		ICreditCardNoType, ILinkTableUpdatable {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "クレジットカード番号";

	/** null発生率 */
	private int nullProbability = 0;
	/**
	 * Separate from the inherited useDefault field; isUseDefault and setUseDefault read and write
	 * this one.
	 */
	private boolean isUseDefault;

	private List<String> brandIdList;

	/**
	 * コンストラクタ
	 */
	public CreditCardNoDataType() {
		resetBrandIdList();
	}
	public String getName() {
		return NAME;
	}

	/* (非 Javadoc)
	 * @see renbera.generator.types.impl.AbstractTestDataType#setNullProbability(int)
	 */
	public void setNullProbability(int nullProb) {
		this.nullProbability = nullProb;
	}

	/* (非 Javadoc)
	 * @see renbera.generator.types.impl.AbstractTestDataType#getNullProbability()
	 */
	public int getNullProbability() {
		return nullProbability;
	}

	/* (非 Javadoc)
	 * @see renbera.generator.types.impl.AbstractTestDataType#getRemarks()
	 */
	public String getRemarks() {
		return this.remarks;
	}

	/* (非 Javadoc)
	 * @see renbera.generator.types.impl.AbstractTestDataType#setRemarks(java.lang.String)
	 */
	public void setRemarks(String remark) {
		this.remarks = remark;
	}
	public boolean isQuote() {
		return false;
	}
	public boolean isUseDefault() {
		return this.isUseDefault;
	}
	public void setUseDefault(boolean useDefault) {
		this.isUseDefault = useDefault;
	}
	public List<String> getBrandIdList() {
		return brandIdList;
	}
	public void setBrandIdList(List<String> brandList) {
		this.brandIdList = brandList;
	}
	/**
	 * Replaces the list with a new one holding the VISA, MASTER, JCB, AMEX, DINERS and
	 * CHINA_UNION_PAY ids in that order. A list obtained earlier from getBrandIdList or passed to
	 * setBrandIdList is therefore left unchanged.
	 */
	public void resetBrandIdList() {
		brandIdList = new ArrayList<String>();
		brandIdList.add(CreditCardNoRule.VISA.getId());
		brandIdList.add(CreditCardNoRule.MASTER.getId());
		brandIdList.add(CreditCardNoRule.JCB.getId());
		brandIdList.add(CreditCardNoRule.AMEX.getId());
		brandIdList.add(CreditCardNoRule.DINERS.getId());
		brandIdList.add(CreditCardNoRule.CHINA_UNION_PAY.getId());
	}
	@Override
	public String toString() {

		// Brands are not included in the summary, and the null rate printed is this class's own
		// field.
		return "同一データ繰り返し回数:" + sameDataUseCount
		           + ", NULL:" + nullProbability + "%";
	}
}
