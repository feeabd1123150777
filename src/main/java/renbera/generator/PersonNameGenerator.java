/*
 * Produces person names for one test-data column by picking entries from two lists read from CSV
 * resources bundled with the plugin: one list of family names and one of given names. init or
 * reset must run before generate, because they build both lists. generate then returns a family
 * name, a given name, or both joined by the type's separator. To keep a row consistent, it can
 * reuse the list indexes last chosen by an earlier person-name generator in the same column
 * configuration, found through getRelativeGenerator. A repeat counter lets one value, null
 * included, be returned several times in a row.
 */
package renbera.generator;

import renbera.QuantumPlugin;
import renbera.generator.cnst.PersonNameCharacter;
import renbera.generator.cnst.PersonNameKind;
import renbera.generator.types.IPersonNameType;
import renbera.generator.types.ITestDataType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;
import renbera.util.io.CSVReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.RandomUtils;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

/**
 * 日本人の名前、苗字を生成する
 */
public class PersonNameGenerator implements IGenerator {

    /**
     * Supplies the resource paths, column index, name kind, character, separator, null probability
     * and repeat count that drive every step here.
     */
    private IPersonNameType type;

    /** 前回の苗字のindex */
    transient int familyNameIndex;

    /** 前回の名前のindex */
    transient int firstNameIndex;

    /** 苗字のリスト */
    transient List<String> familyNameList;

    /** 名前のリスト */
    transient List<String> firstNameList;

    /** 前回データ */
    transient String previousData;

    /** 前回データの使用回数 */
    transient int sameDataCounter;

    /**
     * コンストラクタ
     * 
     * @param type
     */
    public PersonNameGenerator(IPersonNameType type) {
        this.type = type;
        // -1 means no index has been chosen yet, and a linked generator that sees -1 picks at
        // random instead. reset leaves these indexes as they are, and a FIRST_NAME generator never
        // sets the family index.
        this.familyNameIndex = -1;
        this.firstNameIndex = -1;
    }

    @Override
    public void init(Bookmark bm) throws NotConnectedException, SQLException {
        // Rebuilds both name lists from the resources and clears the repeat state; the bookmark is
        // not used.
        reset();
    }

    /**
     * プラグイン内のCSVリソースから指定列のデータをリストに読み込む
     */
    private List<String> readToList(String filePath) {
        List<String> rtnList = new ArrayList<String>();

        // CSVからデータを取得する
        Plugin activator = QuantumPlugin.getDefault();
        Bundle bundle = activator.getBundle();
        URL fileURL = bundle.getResource(filePath);
        InputStreamReader inputStreamReader = null;
        try {
            // Fails with a RuntimeException if the resource cannot be opened; the path is resolved
            // against the plugin's bundle.
            inputStreamReader = new InputStreamReader(fileURL.openStream());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            String separator = ",";
            CSVReader reader = new CSVReader(inputStreamReader, separator);
            String[] valueArray = null;
            int counter = 0;
            // readNext returns null at the end of input, which ends the loop; each array is one
            // CSV row split on commas.
            while ((valueArray = reader.readNext()) != null) {
                // 先頭が#の行は読み飛ばす
                if (valueArray[0].startsWith("#")) {
                    continue;
                }

                // 指定したデータを読み込む
                if (valueArray.length <= type.getFamilyNameColumnIndex()) {
                    // A row with fewer fields than the column index needs adds null instead of
                    // being skipped, so list positions still follow data row order.
                    rtnList.add(null);
                } else {
                    rtnList.add(valueArray[type.getFamilyNameColumnIndex()]);
                }
                // counter grows only when an entry is added, so it is always the index of the
                // entry just added, and comment rows are not counted.
                QuantumLog.getInstance().debug(counter + ":" + rtnList.get(counter));
                counter++;
            }
            return rtnList;
        } catch (IOException e) {
            // A read error is printed, and the rows read so far are still returned.
            e.printStackTrace();
        }
        return rtnList;

    }

    @Override
    public String generate(Bookmark bm, Column column, StringMatrix columnDatas,
            TestDataColumnConfig[] colConfigs) throws NotConnectedException, SQLException {

        // Repeat handling runs only when the use count is above 1. With a count of 3, call 1
        // (counter 0) sets the counter to 1 and builds a value. Calls 2 and 3 raise the counter to
        // 2 and 3 and return that same value. Call 4 finds 3 <= 3, resets the counter to 1 and
        // builds a new value.
        if (1 < type.getSameDataUseCount()) {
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
        // nextInt(100) + 1 spans 1 to 100, so a probability of 0 never yields null, 100 always
        // does, and 25 does for about one call in four. The null is kept as previousData, so the
        // repeats that follow return null too.
        if ((RandomUtils.nextInt(100) + 1) <= nullProbability) {
            previousData = null;
            return null;
        }

        // 日本人の名前、苗字を生成する
        PersonNameGenerator relativeGenerator = getRelativeGenerator(colConfigs);
        StringBuffer val = new StringBuffer();
        PersonNameKind nameKind = type.getPersonNameKind();
        if (nameKind == PersonNameKind.FAMILY_NAME || nameKind == PersonNameKind.FULL_NAME) {
            // 苗字を取得したい場合
            if (relativeGenerator != null && relativeGenerator.getFamilyNameIndex() != -1) {
                // 関連するジェネレータと苗字のインデックスが利用できる
                this.familyNameIndex = relativeGenerator.getFamilyNameIndex();
            } else {
                // ランダムでリストから抜き出す
                int dataSize = familyNameList.size();
                this.familyNameIndex = RandomUtils.nextInt(dataSize);
            }
            // familyNameList is null until init or reset has run.
            val.append(familyNameList.get(this.familyNameIndex));
        }
        if (nameKind == PersonNameKind.FIRST_NAME || nameKind == PersonNameKind.FULL_NAME) {
            // 名前を取得したい場合
            if (relativeGenerator != null && relativeGenerator.getFirstNameIndex() != -1) {
                // 関連するジェネレータと名前のインデックスが利用できる
                this.firstNameIndex = relativeGenerator.getFirstNameIndex();
            } else {
                // ランダムで名前リストから抜き出す
                int dataSize = firstNameList.size();
                this.firstNameIndex = RandomUtils.nextInt(dataSize);
            }

            if (nameKind == PersonNameKind.FULL_NAME) {
                // Only a full name gets the separator, placed between the family name and the
                // given name.
                val.append(type.getNameSeparator());
            }
            val.append(firstNameList.get(this.firstNameIndex));
        }
        // Stored so that later repeats return the same string.
        this.previousData = val.toString();
        return val.toString();

    }

    /**
     * 同じ行のデータと関連づける場合のジェネレータの取得。
     * 自分より前の列にある人名ジェネレータを関連ジェネレータとする。
     * 
     * @param colConfigs
     * @return
     */
    private PersonNameGenerator getRelativeGenerator(TestDataColumnConfig[] colConfigs) {
        // A generator with English characters never links to another column.
        if (this.type.getCharacter().equals(PersonNameCharacter.ENGLISH)) {
            return null;
        }
        PersonNameGenerator rtn = null;
        // Scans only the configs before this generator's own entry; the last suitable one found
        // wins.
        for (int i = 0; i < colConfigs.length; i++) {
            TestDataColumnConfig colConfig = colConfigs[i];
            IGenerator targetGenerator = colConfig.getGenerator();
            if (targetGenerator == this) {
                break;
            } else if (targetGenerator instanceof PersonNameGenerator) {
                PersonNameGenerator peopleNameGenerator = (PersonNameGenerator) targetGenerator;
                IPersonNameType targetType = (IPersonNameType) peopleNameGenerator.getTestDataType();
                // データ種別が英語の場合、同じ行のデータとの関連はなし
                PersonNameCharacter targetCharacter = targetType.getCharacter();
                if (targetCharacter.equals(PersonNameCharacter.ENGLISH)) {
                    // An earlier English generator cancels any link, including one already found
                    // before it.
                    return null;
                }
                // 苗字と名前の組み合わせの場合は関連付けない
                if ((type.getPersonNameKind() == PersonNameKind.FAMILY_NAME && targetType
                        .getPersonNameKind() == PersonNameKind.FIRST_NAME)
                        || (type.getPersonNameKind() == PersonNameKind.FIRST_NAME && targetType
                                .getPersonNameKind() == PersonNameKind.FAMILY_NAME)) {
                } else {
                    rtn = peopleNameGenerator;
                }
            }
        }
        return rtn;
    }

    /**
     * 苗字のインデックスを取得
     * 
     * @return
     */
    public int getFamilyNameIndex() {
        return familyNameIndex;
    }

    /**
     * 名前のインデックス
     * 
     * @return
     */
    public int getFirstNameIndex() {
        return firstNameIndex;
    }

    @Override
    public void validate(Connection conn) {

    }

    @Override
    public ITestDataType getTestDataType() {
        return type;
    }

    @Override
    public void reset() {
        this.familyNameList = new ArrayList<String>();

        // 日本人の名前、苗字を保持する要素を再構築する
        String familyNameFilePath = this.type.getFamilyNameResourcePath();
        String firstNameFilePath = this.type.getFirstNameResourcePath();
        // Both lists are read fresh from the resources on every reset.
        this.familyNameList = readToList(familyNameFilePath);
        this.firstNameList = readToList(firstNameFilePath);
        this.previousData = null;
        this.sameDataCounter = 0;
    }

}
