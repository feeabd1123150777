/*
 * Holds the settings for generating telephone numbers: a phone-kind code, a hyphen flag, a
 * use-default flag and a null percentage. It also owns a static list of area codes that all
 * instances share and that is filled when first needed. The first call to getAreaCodeList reads
 * the first field of each row of a CSV resource in the plugin bundle, and later calls return the
 * same list without reading again. toString turns the kind code into a label using the GENERAL,
 * MOBILE and BOTH constants.
 */
package renbera.generator.types.impl;

import renbera.QuantumPlugin;
import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.ITellType;
import renbera.log.QuantumLog;
import renbera.util.io.CSVReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

/**
 *
 * 電話番号型
 *
 */
public class TelDataType extends AbstractTestDataType implements ITellType,
		ILinkTableUpdatable {

	/** シリアル番号 */
	private static final long serialVersionUID = 1L;
	/** 電話番号型を表す文字列。 */
	public static final String NAME = "電話番号型";
	/** NULL出現確率(%) */
	private int nullProbability = 0;
	/** デフォルト値を使う */
	private boolean isUseDefault;
	/** ハイフン付きフラグ */
	private boolean isWithHyphen;

	/** 電話種別 */
	private int telType;

	/**
	 * Final and created here, so it is never null; getAreaCodeList hands out this one list itself,
	 * so a caller that changes it changes it for every instance.
	 */
	private static final List<String> AREA_CODE_LIST = new ArrayList<String>();

	/**
	 * コンストラクタ。
	 */
	public TelDataType() {
		// Sets the inherited remarks field to an empty string instead of leaving it unset.
		remarks = "";
	}

	/**
	 * 型名を返す。
	 */
	public String getName() {
		return NAME;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.INullType#setNullProbability(int)
	 */
	@Override
	public void setNullProbability(int probability) {
		this.nullProbability = probability;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.INullType#getNullProbability()
	 */
	@Override
	public int getNullProbability() {
		return this.nullProbability;
	}

	/** ハイフン付きかどうかを返す。 */
	public boolean isWithHyphen() {
		return isWithHyphen;
	}

	/** ハイフン付きフラグを設定する。 */
	public void setWithHyphen(boolean isWithHyphen) {
		this.isWithHyphen = isWithHyphen;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#isUseDefault()
	 */
	@Override
	public boolean isUseDefault() {
		return isUseDefault;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#setUseDefault(boolean)
	 */
	@Override
	public void setUseDefault(boolean useDefault) {
		this.isUseDefault = useDefault;
	}

	/** 電話種別を取得する。 */
	public int getTellType() {
		return telType;
	}

	/**
	 * 電話種別を設定する。
	 * @param telType
	 */
	public void setTellType(int telType) {
		this.telType = telType;
	}

	/**
	 * 市外局番リストを返す。未読込ならリソースのCSVから読み込む。
	 */
	public static List<String> getAreaCodeList() {

		// An empty list means nothing has been loaded yet, or a read failed and cleared it, so the
		// CSV is read again.
		if (AREA_CODE_LIST == null || AREA_CODE_LIST.isEmpty()) {

			final Plugin plugin = QuantumPlugin.getDefault();
			final Bundle bundle = plugin.getBundle();
			final URL url = bundle
					.getResource("renbera/resources/area_code_ja.csv");

			InputStreamReader reader = null;
			try {
				// A failure to open the resource is rethrown as an unchecked exception; the list
				// stays empty, so the next call tries again.
				reader = new InputStreamReader(url.openStream());
			} catch (IOException e2) {
				throw new RuntimeException(e2);
			}

			CSVReader csvReader = null;
			try {
				final String separator = ",";
				csvReader = new CSVReader(reader, separator);
				int i = 0;
				// i counts rows so that each debug line pairs the row number with the value just
				// added; it matches the list index only because loading starts from an empty list.
				for (String[] values = null; (values = csvReader.readNext()) != null; i++) {
					AREA_CODE_LIST.add(values[0]);
					QuantumLog.getInstance().debug(i + ":" + AREA_CODE_LIST.get(i));
				}
			} catch (IOException e1) {
				// 途中までの一覧は残さず、次に読み直す
				AREA_CODE_LIST.clear();
				throw new RuntimeException(e1);
			} finally {
				// Closes the stream reader whether the read succeeded or failed;
				// IOUtils.closeQuietly ignores any error while closing.
				IOUtils.closeQuietly(reader);
			}
		}

		return AREA_CODE_LIST;
	}

	@Override
	public String toString() {
		String telTypeStr = "";
		// A code matching none of the three constants leaves the label empty, so the summary
		// starts "生成方法:" with nothing after it.
		if (this.telType == GENERAL) {
			telTypeStr = "一般電話";
		} else if (MOBILE == this.telType) {
			telTypeStr = "携帯電話";
		} else if (BOTH == this.telType) {
			telTypeStr = "一般電話/携帯電話";
		}
		final String s = 
		"生成方法:" + telTypeStr 
		+ (this.isWithHyphen ? ", ハイフンあり" : "") 
		+ ", 同一データ繰り返し回数:"+ this.sameDataUseCount
		+ ", NULL:" + this.nullProbability + "%";
		return s;
	}

}
