/*
 * Serves values read from one column of a CSV file. init reads that column from the start row
 * onward into valueList and then calls reset. generate returns a repeat or a null, or else takes a
 * value in sequence or at random. A random generator reuses the index of an earlier random
 * generator on the same file, so values from one CSV row appear together across columns.
 */
package renbera.generator;

import renbera.generator.types.ICsvType;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.CsvListDataType;
import renbera.log.QuantumLog;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;
import renbera.util.io.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

/**
 * CSVファイルからデータを生成します。
 *
 */
public class CsvGenerator implements IGenerator {

	private ICsvType type;

	/**
	 * Holds one entry per data row, with null where a row has too few fields.
	 */
	private List<String> valueList;

	/**
	 * Next position in sequential mode.
	 */
	transient int previousDataIndex;

	transient String previousData;
	transient int sameDataCounter;

	/**
	 * Only random mode sets this; later generators on the same file read it.
	 */
	transient int currentIndex;

	/**
	 * コンストラクタです。
	 * @param type
	 */
	public CsvGenerator(ICsvType type) {
		this.type = type;
		previousDataIndex = 0;
	}

	/**
	 * プロパティをセットします。
	 */
	public void init(Bookmark bookmark) throws NotConnectedException, SQLException {

		previousDataIndex = 0;
		// Each init starts a new list. An unreadable file leaves the list empty and returns
		// without calling reset.
		valueList = new ArrayList<String>();
		File file = new File(type.getFilePath());
		if (!file.canRead()) {
			return;
		}
		//CSVの各行から指定した列の値を取り出し、リストに入れる。
		try {
			String separator = type.getSeparator();
			CSVReader reader = new CSVReader(new FileReader(file), separator, "\"");

			//スタート行を飛ばす
			for (int x = 0; x < type.getStartRow() - 1; x++) {
				reader.readNext();
			}

			String values[];
			int i = 0;
			while ((values = reader.readNext()) != null) {
				//指定した列が存在しない場合は、nullを入れる
				if (values.length <= type.getColumnIndex()) {
					valueList.add(null);
				} else {
					valueList.add(values[type.getColumnIndex()]);
				}

				// i always equals the list size before the add, so it indexes the entry just
				// added.
				QuantumLog.getInstance().debug(i + ":" + valueList.get(i));
				i++;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		reset();
	}

	/**
	 * CSVのデータから１件返します。
	 */
	public String generate(Bookmark ref, Column column, StringMatrix existingData, TestDataColumnConfig[] colConfigs)
			throws NotConnectedException, SQLException {

		int nullProb = type.getNullProbability();
		if (1 < type.getSameDataUseCount()) {
			if (sameDataCounter != 0 && sameDataCounter < type.getSameDataUseCount()) {
				sameDataCounter++;
				return previousData;
			} else {
				sameDataCounter = 1;
			}
		}

		if (RandomUtils.nextInt(100) + 1 <= nullProb) {
			previousDataIndex = 0;
			previousData = null;
			return null;
		}

		CsvGenerator relativeGenerator = getRelativeGenerator(colConfigs);

		String val = "";
		
		int dataSize = valueList.size();
		// A list of size 3 gives indexes 0, 1, 2, 0 and so on. A null result sets the position
		// back to 0, which restarts the sequence.
		if (type.isSequential()) {
			if (dataSize <= previousDataIndex) {
				previousDataIndex = 0;
			}
			val = valueList.get(previousDataIndex);
			previousDataIndex++;
		} else {
			int index = 0;
			// The cast requires the earlier generator's type to be a CsvListDataType.
			if (relativeGenerator != null && !((CsvListDataType)relativeGenerator.getTestDataType()).isSequential()) {
				//すでにこの列に対して自分より前にジェネレータがあり、それがランダムだったら、それと同じインデックスを使う
				index = relativeGenerator.getCurrentIndex();
			} else {
				// An empty list makes this draw fail.
				index = RandomUtils.nextInt(dataSize);
			}
			
			val = valueList.get(index);
			
			currentIndex = index;
		}

		previousData = val;

		return val;
	}
	
	/**
	 * 相対的なジェネレータを見つけます。<br>
	 * すでにこの列に対して自分より前にジェネレータがあるか
	 * @return
	 */
	private CsvGenerator getRelativeGenerator(TestDataColumnConfig[] colConfigs) {

		// Keeps the last other CsvGenerator whose file path text equals this one's, stopping at
		// this generator, so generators after it are never used.
		CsvGenerator relativeGenerator = null;
		for (int i = 0; i < colConfigs.length; i++) {
			TestDataColumnConfig colConfig = colConfigs[i];
			IGenerator generator = colConfig.getGenerator();

			if (generator instanceof CsvGenerator) {
				if (generator == this) {
					//自分だったらループから抜ける
					break;
				} else {
					//CSVファイルの参照先が同じだったら、相対的なジェネレータ
					CsvGenerator csvGene = (CsvGenerator)generator;
					if (csvGene.type.getFilePath().equals(type.getFilePath())) {
						relativeGenerator = csvGene;
					}
				}
			}

		}
		
		return relativeGenerator;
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

	public int getCurrentIndex() {
		return currentIndex;
	}
}
