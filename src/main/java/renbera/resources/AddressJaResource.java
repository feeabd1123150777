/*
 * Loads the Japanese address CSV once, on first use, and exposes its postcode, prefecture, city
 * and town columns as four parallel lists. Index i in each list refers to the same CSV row. Every
 * getter calls the synchronized load first, so callers never see the lists before they are filled.
 */
package renbera.resources;

import renbera.generator.types.IAddressType;

import java.util.ArrayList;
import java.util.List;

/**
 * 日本の住所データ (郵便番号データの形式、Windows-31J) です。4つの一覧は同じ行で対応します。
 */
public class AddressJaResource {

	private static final String PATH = "renbera/resources/address_ja.csv"; //$NON-NLS-1$

	private static List<String> postCodeList;

	private static List<String> prefList;

	private static List<String> cityList;

	private static List<String> townList;

	private AddressJaResource() {
	}

	private static synchronized void load() {
		if (postCodeList == null) {
			List<String> postCodes = new ArrayList<String>();
			prefList = new ArrayList<String>();
			cityList = new ArrayList<String>();
			townList = new ArrayList<String>();
			// Rows are decoded as Windows-31J and split on commas. Column positions come from
			// IAddressType.
			for (String[] values : ResourceReader.readAll(PATH, "Windows-31J", ",")) { //$NON-NLS-1$ //$NON-NLS-2$
				postCodes.add(values[IAddressType.POSTCODE_COLUMN_INDEX]);
				prefList.add(values[IAddressType.PREF_COLUMN_INDEX]);
				cityList.add(values[IAddressType.CITY_COLUMN_INDEX]);
				townList.add(values[IAddressType.TOWN_COLUMN_INDEX]);
			}
			// postCodeList doubles as the loaded flag and is set last. If reading throws, it stays
			// null and the next call loads again, replacing the other three lists.
			postCodeList = postCodes;
		}
	}

	public static List<String> getPostCodeList() {
		load();
		return postCodeList;
	}

	public static List<String> getPrefList() {
		load();
		return prefList;
	}

	public static List<String> getCityList() {
		load();
		return cityList;
	}

	public static List<String> getTownList() {
		load();
		return townList;
	}
}
