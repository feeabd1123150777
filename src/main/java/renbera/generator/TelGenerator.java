/*
 * Builds random phone numbers, landline or mobile, with optional hyphens. generate first honors
 * the use-default flag, then the repeat counter and the null probability, and only then builds
 * digits. Landline numbers always have ten digits, split into an area code of two to four digits,
 * a middle part and a final four.
 */
package renbera.generator;

import renbera.generator.types.ITellType;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.TelDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * 電話番号を生成する
 * 
 */
public class TelGenerator implements IGenerator {

    private TelDataType type;

    /** 前回生成したデータを保持する */
    transient String previousData;

    /** 前回データの使用回数 */
    transient int sameDataCounter;

    /**
     * コンストラクタ
     * 
     * @param type
     */
    public TelGenerator(TelDataType type) {
        this.type = type;
    }

    public void init(Bookmark bm) throws NotConnectedException, SQLException {
        reset();
    }

    public String generate(Bookmark bm, Column column, StringMatrix columnDatas,
            TestDataColumnConfig[] colConfigs) throws NotConnectedException, SQLException {
        // Returns the literal text default before any repeat or null logic, so nothing changes in
        // that mode.
        if (type.isUseDefault()) {
            return "default";
        }

        if (1 < this.type.getSameDataUseCount()) {
            if (0 == sameDataCounter || type.getSameDataUseCount() <= sameDataCounter) {
                // 前回データの使用回数が0または使用回数を超えていれば、新たにデータを生成する
                sameDataCounter = 1;
            } else {
                // 前回データを使用する
                sameDataCounter++;
                return previousData;
            }
        }

        // NULLを出力するか判定
        int nullProbability = type.getNullProbability();
        if ((RandomUtils.nextInt(100) + 1) <= nullProbability) {
            previousData = null;
            return null;
        }

        // 固定電話と携帯電話のどちらを出力するか判定
        int telType = type.getTellType();
        // BOTH is resolved on each call by a coin flip, so one column mixes both kinds.
        if (telType == ITellType.BOTH) {
            // 2: どちらかをランダムに選ぶ
            if (RandomUtils.nextBoolean()) {
                telType = ITellType.GENERAL;
            } else {
                telType = ITellType.MOBILE;
            }
        }

        StringBuffer value = new StringBuffer();
        if (telType == ITellType.MOBILE) {
            // 携帯の場合、MOBILE_PREFIXの先頭2つのいずれかで始まる

            // 先頭の桁を設定
            value.append(ITellType.MOBILE_PREFIX[RandomUtils.nextInt(2)]);
            if (type.isWithHyphen()) {
                // ハイフン区切り
                value.append("-");
            }
            // 4桁を合わせる
            value.append(StringUtils.leftPad(String.valueOf(RandomUtils.nextInt(10000)), 4, '0'));

            if (type.isWithHyphen()) {
                value.append("-");
            }
            value.append(StringUtils.leftPad(String.valueOf(RandomUtils.nextInt(10000)), 4, '0'));
        } else {
            // 固定電話の場合
            // 上位2桁/上位3桁/上位4桁のいずれかを市外局番にする
            String firstNum = "0";
            // 既に使った文字数
            int firstNumLength = 0;
            int[] firstNumSize = {1, 2, 3};
            // The area code is 0 followed by one, two or three random digits, each length equally
            // likely.
            int idx = RandomUtils.nextInt(firstNumSize.length);
            String randomNum = RandomStringUtils.randomNumeric(firstNumSize[idx]);
            firstNum = firstNum + randomNum;
            firstNumLength = randomNum.length();
            // Compares the whole area code against every MOBILE_PREFIX entry, so a landline never
            // starts with a mobile prefix. The fallback 03 counts one digit after the 0.
            if (ArrayUtils.contains(ITellType.MOBILE_PREFIX, firstNum)) {
                // 市外局番が携帯電話の番号と同じ場合、03に固定する
                firstNum = "03";
                firstNumLength = 1;
            }
            value.append(firstNum);
            if (type.isWithHyphen()) {
                // ハイフン区切り
                value.append("-");
            }
            // 電話番号の中間の数字の桁数
            int middleLength = 10 - (1 + firstNumLength) - 4;
            value.append(RandomStringUtils.randomNumeric(middleLength));
            if (type.isWithHyphen()) {
                value.append("-");
            }
            // 電話番号最後の4桁を設定
            value.append(RandomStringUtils.randomNumeric(4));
        }
        // Stored for the repeat counter.
        previousData = value.toString();
        return value.toString();
    }

    public void validate(Connection conn) {

    }

    public ITestDataType getTestDataType() {
        return type;
    }

    /**
     * previousData and the counter are all the state this generator keeps between calls.
     */
    public void reset() {
        previousData = null;
        sameDataCounter = 0;
    }

}
