/*
 * Generates card-number strings. After the repeat and null checks, it picks one of six brand slots
 * by a weighted draw, reads that brand's CreditCardNoRule for the length and prefixes, and fills
 * the rest with random digits ending in 0. init only calls reset, which clears the kept value and
 * the counter.
 */
package renbera.generator;

import renbera.generator.cnst.CreditCardNoRule;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.CreditCardNoDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

public class CreditCardNoGenerator implements IGenerator {

	private CreditCardNoDataType type;
	transient String previousData;

	transient int sameDataCounter;

	public CreditCardNoGenerator(CreditCardNoDataType type) {
		this.type = type;
	}

	public void init(Bookmark ref) throws NotConnectedException, SQLException {
		reset();
	}

	/**
	 * クレジットカード番号を作成します。<br>
	 * ブランドごとの先頭番号の後ろを乱数でうめます。
	 */
	public String generate(Bookmark ref, Column column, StringMatrix existingData, TestDataColumnConfig[] colConfigs)
			throws NotConnectedException, SQLException {

		int nullProb = type.getNullProbability();
		// A null result leaves previousData unchanged, so repeats that follow a null return the
		// last non-null number.
		if (1 < type.getSameDataUseCount()) {
			if (sameDataCounter != 0 && sameDataCounter < type.getSameDataUseCount()) {
				sameDataCounter++;
				return previousData;
			} else {
				sameDataCounter = 1;
			}
		}

		if (RandomUtils.nextInt(100) + 1 <= nullProb) {
			return null;
		}

		// The draw is 1..100, and the bands of 65, 26, 4, 3, 1 and 1 map to brand list indexes 0
		// to 5. Index 5 can be read, so the list needs six entries.
		int random = RandomUtils.nextInt(100);
		random++;
		int brandIdx = 1;
		
		if (1 <= random && random <= 65) {
			//65%の確率
			brandIdx = 0;
		} else if (66 <= random && random <= 91) {
			//26%の確率
			brandIdx = 1;
		} else if (92 <= random && random <= 95) {
			//4%の確率
			brandIdx = 2;
		} else if (96 <= random && random <= 98) {
			//3%の確率
			brandIdx = 3;
		} else if (99 <= random && random <= 99) {
			//1%の確率
			brandIdx = 4;
		} else if (100 == random) {
			//1%の確率
			brandIdx = 5;
		}

		List<String> brandList = type.getBrandIdList();
		// The list holds enum constant names, and valueOf throws if an entry names no
		// CreditCardNoRule constant.
		CreditCardNoRule rule = CreditCardNoRule.valueOf(brandList.get(brandIdx));
		int size = rule.getCardNoSize();

		//先頭
		String[] prefixList = rule.getCardNoPrefixList();
		String prefix = prefixList[RandomUtils.nextInt(prefixList.length)];
		// For example, a 16-digit rule with a 4-digit prefix leaves 12 digits: 11 random digits
		// and then the final 0.
		int remainingSize = size - prefix.length();

		StringBuilder creditNo = new StringBuilder();
		creditNo.append(prefix);

		// 残りの数字を乱数でうめる.チェックデジットは最後０にする
		for (int i = 0; i < remainingSize - 1; i++) {
			creditNo.append(RandomUtils.nextInt(10));
		}
		creditNo.append('0');
		String result = creditNo.toString();

		previousData = result;

		return result;
	}

	public void validate(Connection con) {

	}

	public ITestDataType getTestDataType() {
		return type;
	}

	public void reset() {
		previousData = null;
		sameDataCounter = 0;
	}

}
