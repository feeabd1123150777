/*
 * Builds random Japanese-style address strings by joining a formatted postcode, prefecture, city,
 * town and a generated block number, as the type's flags choose. init calls reset, which loads
 * only the AddressJaResource lists whose flags are on, and then picks the character set from
 * whichever wizard is active. generate must come after init, because it indexes those lists and
 * uses charSet to find the hyphen file. Calls can repeat the last value, and a generator in a
 * later column reuses the row index of an earlier AddressGenerator, so every part is read from the
 * same index.
 */
package renbera.generator;

import renbera.generator.types.IAddressType;
import renbera.generator.types.ITestDataType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.resources.AddressJaResource;
import renbera.resources.ResourceReader;
import renbera.util.HeapUtils;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;
import renbera.wizards.TestDataConversionWizard;
import renbera.wizards.TestDataGenerationWizard;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class AddressGenerator implements IGenerator {

	/**
	 * Supplies the part flags, null probability and repeat count, all read on every call.
	 */
	private IAddressType type;
	
	/**
	 * These lists are read with one shared index. Each stays null unless its flag was on when
	 * reset ran, and reset never reloads a list that is already set.
	 */
	transient List<String> postCodeList;
	transient List<String> prefList;
	transient List<String> cityList;
	transient List<String> townList;

	/**
	 * A counter of 0 means nothing has been served since reset, so the next call generates a fresh
	 * value instead of repeating.
	 */
	transient int sameDataCounter;
	transient String previousData;
	/**
	 * Index used by the last generated value, which later AddressGenerators read through
	 * getCurrentIndex.
	 */
	transient int currentIndex;
	
	/**
	 * Stays null if neither wizard is available when init runs.
	 */
	transient String charSet;

	/**
	 * コンストラクタです。
	 * @param type
	 */
	public AddressGenerator(IAddressType type) {
		this.type = type;
	
	}

	/**
	 * ウィザードを呼 び出し、インスタンスのパラメータ（プロパティ）をセットします。
	 */
	public void init(Bookmark ref) throws NotConnectedException, SQLException {
		// Loads the lists before generate needs them and restarts the repeat counter.
		reset();

		
		if (TestDataGenerationWizard.isAvailable()) {

			//テストデータ生成ウィザードの場合は、出力ファイルの文字セットを使う
			charSet = TestDataGenerationWizard.getCurrent().getTestDataTableConfig().getOutputFileCharset();
			// An empty or ISO-8859-1 output charset falls back to Windows-31J; the chosen name
			// also selects the hyphen resource file in generateAddressNumber.
			if (StringUtils.isEmpty(charSet) || "ISO-8859-1".equals(charSet)) {
				charSet = "Windows-31J";
			}
		} else if (TestDataConversionWizard.isAvailable()) {
			
			//テストデータ変換ウィザードの場合も、出力ファイルの文字セットを使う
			charSet = TestDataConversionWizard.getCurrent().getTestDataTableConfig().getOutputFileCharset();
			if (StringUtils.isEmpty(charSet) || "ISO-8859-1".equals(charSet)) {
				charSet = "Windows-31J";
			}
		}
	}

	/**
	 * 住所を生成します。
	 * @param ref
	 * @param column
	 * @param existingData
	 * @param colConfigs
	 */
	public String generate(Bookmark ref, Column column, StringMatrix existingData, TestDataColumnConfig[] colConfigs)
			throws NotConnectedException, SQLException {

		// With a use count of 3, calls give new, repeat, repeat, and then new again, because the
		// counter reaches 3 and is reset to 1. A count of 0 or 1 skips the block.
		if (1 < type.getSameDataUseCount()) {
			if (sameDataCounter != 0 && sameDataCounter < type.getSameDataUseCount()) {
				sameDataCounter++;
				return previousData;
			}
			sameDataCounter = 1;
		}

		int nullProb = type.getNullProbability();
		// The draw is 1..100, so a probability of 30 gives null on draws 1..30; 0 never gives null
		// and 100 always does. Because previousData is set to null, the repeats that follow also
		// return null.
		if (RandomUtils.nextInt(100) + 1 <= nullProb) {
			previousData = null;
			return null;
		}

		AddressGenerator relativeGenerator = getRelativeGenerator(colConfigs);

		StringBuffer val = new StringBuffer();

		//この列のデータ件数を決める
		int dataSize = 0;
		// The size comes from the first loaded list in postcode, prefecture, city, town order.
		// With no list loaded it is 1, so the index is always 0.
		if (postCodeList != null) {
			dataSize = postCodeList.size();
		} else if (prefList != null) {
			dataSize = prefList.size();
		} else if (cityList != null) {
			dataSize = cityList.size();
		} else if (townList != null) {
			dataSize = townList.size();
		} else {
			dataSize = 1;
		}
		
		int index = 0;
		// Reusing the earlier address column's index keeps this column's parts on the same entry
		// as that column's parts.
		if (relativeGenerator != null) {
			index = relativeGenerator.getCurrentIndex();
		} else {
			index = RandomUtils.nextInt(dataSize);
		}
		
		if (type.isAddPostCode()) {
			String postCode = postCodeList.get(index);
			// Inserts a hyphen after the first three characters, e.g. "1000001" becomes
			// "100-0001".
			val.append(postCode.substring(0, 3) + "-" + postCode.substring(3));
		}

		if (type.isAddPref()) {
			val.append(prefList.get(index));
		}

		if (type.isAddCity()) {
			val.append(cityList.get(index));
		}

		if (type.isAddTown()) {
			String town = townList.get(index);
			// Drops everything from the first full-width opening parenthesis onward.
			int idx = town.indexOf("（");
			if (idx != -1) {
				town = town.substring(0,idx);
			}
			val.append(town);
		}

		if (type.isAddAddress()) {
			val.append(generateAddressNumber());
		}

		// Saved so later address columns in the same row can align with it.
		currentIndex = index;
		previousData = val.toString();
		return previousData;
	}

	/**
	 * 相対的なジェネレータを見つけます。<br>
	 * もし、自分より先に住所のジェネレータがあれば、それを返します。
	 * @return
	 */
	private AddressGenerator getRelativeGenerator(TestDataColumnConfig[] colConfigs) {

		// Keeps the last AddressGenerator seen before reaching this one, so the nearest preceding
		// address column wins. The result is null if no address generator comes earlier.
		AddressGenerator relativeGenerator = null;
		for (int i = 0; i < colConfigs.length; i++) {
			TestDataColumnConfig colConfig = colConfigs[i];
			IGenerator generator = colConfig.getGenerator();
			if (generator == this) {
				//自分だったらループから抜ける
				break;
			}

			if (generator instanceof AddressGenerator) {
				relativeGenerator = (AddressGenerator)generator;
			}

		}
		
		return relativeGenerator;
	}

	/**
	 * 番地を生成します。 次のような動作をします。<br>
	 * 例1 → ３６－８－２４<br>
	 * 例2 → １９８－８４
	 * 
	 * @return
	 */
	private String generateAddressNumber() {

		// Makes 1 to 3 groups joined by the charset's hyphen. The second group has 1 or 2 digits
		// and the others have 1 to 3, which gives shapes like the two examples above.
		int count = RandomUtils.nextInt(3) + 1;
		String result = "";

		for (int i = 0; i < count; i++) {
			if (i != 0) {
				result += ResourceReader.readToList("renbera/resources/hyphen_" + charSet + ".txt", charSet, 0, false, false).get(0);
			}

			//数字の個数
			int count2 = 1;
			if (i == 1) {
				//2つ目の数字は最大2桁
				count2 = RandomUtils.nextInt(2) + 1;
			} else {
				count2 = RandomUtils.nextInt(3) + 1;
			}

			for (int x = 0; x < count2; x++) {
				int idx = RandomUtils.nextInt(10);
				// The first digit of each group never uses the first entry of the digit list,
				// because index 0 is moved to 1.
				if (x == 0 && idx == 0) {
					idx = 1;
				}
				result += ResourceReader.readToList("renbera/resources/zenkakuNumber.txt", "Windows-31J", 0, false, false).get(idx);
			}
		}

		return result;
	}

	public void validate(Connection con) {
	}

	public ITestDataType getTestDataType() {
		return type;
	}

	public void reset() {

		// Logs heap usage before and after loading, since the lists are loaded only here.
		QuantumLog.getInstance().debug(">>>>>>> 住所データ読み込み開始 " + HeapUtils.getHeapInfoAsMegaBytes());
		
		if (type.isAddPostCode()) {
			if (postCodeList == null) {
				postCodeList = AddressJaResource.getPostCodeList();
			}
		}
		if (type.isAddPref()) {
			if (prefList == null) {
				prefList = AddressJaResource.getPrefList();
				QuantumLog.getInstance().debug("県名リスト：" + prefList);
			}
		}
		if (type.isAddCity()) {
			if (cityList == null) {
				cityList = AddressJaResource.getCityList();
			}
		}
		if (type.isAddTown()) {
			if (townList == null) {
				townList = AddressJaResource.getTownList();
			}
		}

		QuantumLog.getInstance().debug(">>>>>>> 住所データ読み込み終了 " + HeapUtils.getHeapInfoAsMegaBytes());
		
		// Zeroing the counter makes the next generate produce a fresh value instead of a repeat.
		sameDataCounter = 0;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

}
