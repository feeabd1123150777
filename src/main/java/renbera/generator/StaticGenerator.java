/*
 * Returns values from a configured list, either in order with wraparound or at random, optionally
 * followed by a running counter. It uses the same repeat and null-probability handling as the
 * other generators. reset restarts the order, the counter and the repeat state.
 */
package renbera.generator;

import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.StaticDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

/**
 * 指定された値のリストから、順番またはランダムに値を出力する。
 * 
 */
public class StaticGenerator implements IGenerator {

    private StaticDataType type;

    /**
     * Position of the next value to use in sequential mode, not of the last one used.
     */
    transient int previousDataIndex;

    /**
     * Suffix counter; it rises only when a suffix is appended.
     */
    transient long index;

    /** 前回生成したデータを保持する */
    transient String previousData;

    /** 前回データの使用回数 */
    transient int sameDataCounter;

    /**
     * コンストラクタ
     * 
     * @param type
     */
    public StaticGenerator(StaticDataType type) {
        this.type = type;
    }

    public void init(Bookmark bm) throws NotConnectedException, SQLException {
        reset();
    }

    public String generate(Bookmark bm, Column column, StringMatrix columnDatas,
            TestDataColumnConfig[] colConfigs) throws NotConnectedException, SQLException {

        // Each value is returned getSameDataUseCount times in a row; a count of 1 or less turns
        // repeating off.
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
            // 順番の位置はそのままにする
            previousData = null;
            return null;
        }

        String val = "";
        List<String> valueList = type.getValueList();
        int size = valueList.size();
        if (type.isSequential()) {
            // 順番通りに出力する

            // リセット
            if (size <= previousDataIndex) {
                // With three values, using index 2 leaves the position at 3, which wraps back to 0
                // on the next call.
                previousDataIndex = 0;
            }
            val = valueList.get(previousDataIndex);
            previousDataIndex++;

        } else {
            // ランダムにインデックスを選択して要素を取得する
            val = valueList.get(RandomUtils.nextInt(size));
        }

        // With values a and b in order, the output is a0, b1, a2, b3.
        if (type.isAddIndex()) {
            // 添字を付ける場合
            val = val + (index++);
        }
        previousData = val;
        return val;
    }

    public void validate(Connection conn) {

    }

    public ITestDataType getTestDataType() {
        return type;
    }

    public void reset() {
        previousDataIndex = 0;
        index = 0;
        previousData = null;
        sameDataCounter = 0;
    }

}
