/*
 * Describes an address column as a set of flags that choose which parts go in: postal code,
 * prefecture, city, town and street number. Remarks and the use-default flag are fixed off for
 * this type. toString joins the labels of the chosen parts with + and then appends the reuse count
 * and the null percentage.
 */
package renbera.generator.types.impl;

import renbera.generator.types.IAddressType;
import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.IPartialConversion;

public class AddressType extends AbstractTestDataType implements IAddressType, IPartialConversion, ILinkTableUpdatable {

	private static final long serialVersionUID = 1L;

	private boolean isAddPostCode;
	private boolean isAddPref;
	private boolean isAddCity;
	private boolean isAddTown;
	private boolean isAddAddress;

	public AddressType() {
	}

	/**
	 * Fixed full-width space rather than a configurable value.
	 */
	public String getSeparator(){
		return "　";
	}

	public String getName(){
		return "住所";
	}

	/**
	 * Remarks are not kept for this type: the getter always returns null and setRemarks ignores
	 * its argument.
	 */
	public String getRemarks() {
		return null;
	}

	public boolean isUseDefault() {
		return false;
	}

	public void setRemarks(String remark) {}

	public void setUseDefault(boolean useDefault) {
	}

	/**
	 * @return the isAddCity
	 */
	public boolean isAddCity() {
		return isAddCity;
	}

	/**
	 * @param isAddCity the isAddCity to set
	 */
	public void setAddCity(boolean isAddCity) {
		this.isAddCity = isAddCity;
	}

	/**
	 * @return the isAddPref
	 */
	public boolean isAddPref() {
		return isAddPref;
	}

	/**
	 * @param isAddPref the isAddPref to set
	 */
	public void setAddPref(boolean isAddPref) {
		this.isAddPref = isAddPref;
	}

	/**
	 * @return the isAddTown
	 */
	public boolean isAddTown() {
		return isAddTown;
	}

	/**
	 * @param isAddTown the isAddTown to set
	 */
	public void setAddTown(boolean isAddTown) {
		this.isAddTown = isAddTown;
	}

	/**
	 * @return the isAddPostCode
	 */
	public boolean isAddPostCode() {
		return isAddPostCode;
	}

	/**
	 * @param isAddPostCode the isAddPostCode to set
	 */
	public void setAddPostCode(boolean isAddPostCode) {
		this.isAddPostCode = isAddPostCode;
	}

	/**
	 * @return the isAddAddress
	 */
	public boolean isAddAddress() {
		return isAddAddress;
	}

	/**
	 * @param isAddAddress the isAddAddress to set
	 */
	public void setAddAddress(boolean isAddAddress) {
		this.isAddAddress = isAddAddress;
	}

	@Override
	public String toString(){
		// Each later part adds + only when something precedes it. With only pref and city set the
		// text starts 都道府県+市名, and with no part set it starts with the comma.
		String address = isAddPostCode ? "郵便番号" : "";
		if (isAddPref) {
			if (address.length() > 0) {
				address += "+";
			}
			address += "都道府県";
		}

		if (isAddCity) {
			if (address.length() > 0) {
				address += "+";
			}
			address += "市名";
		}

		if (isAddTown) {
			if (address.length() > 0) {
				address += "+";
			}
			address += "町名";
		}

		if (isAddAddress) {
			if (address.length() > 0) {
				address += "+";
			}
			address += "番地";
		}
		// Reuse count and null rate are appended in every case, giving ", 同一データ繰り返し回数:1, NULL:0%"
		// for default values.
		address += ", 同一データ繰り返し回数:" + sameDataUseCount;

		address += ", NULL:" + nullProbability + "%";
		return address;
	}
}
