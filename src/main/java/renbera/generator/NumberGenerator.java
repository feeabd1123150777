/*
 * Produces numeric values as strings from a NumberDataType configuration. The integer part comes
 * from sequential stepping, from a random multiple of the increment, or from a plain random value
 * between min and max. Optional random fraction digits are appended, and values for non-numeric
 * columns can be left-padded. previousDataIndex drives the sequence, while previousData and
 * sameDataCounter support repeated values. reset, called by init, seeds previousDataIndex one
 * increment below min so the first sequential value equals min.
 */
package renbera.generator;

import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.NumberDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.QuantumUtil;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class NumberGenerator implements
    IGenerator {

  private NumberDataType type;

  /**
   * Integer part of the last value; set to min minus the increment by reset and after a null
   * result.
   */
  transient long previousDataIndex;

  transient String previousData;

  transient int sameDataCounter;

  public NumberGenerator(NumberDataType type) {
    this.type = type;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * renbera.generator.IGenerator#init(renbera.model.Bookmark)
   */
  public void init(Bookmark bookmark) throws NotConnectedException, SQLException {
    this.reset();
  }

  /**
   * @see renbera.generator.IGenerator#generate(Bookmark, Column, StringMatrix, TestDataColumnConfig[])
   */
  public String generate(Bookmark bookmark, Column column, StringMatrix columnData, TestDataColumnConfig[] colConfigs) throws NotConnectedException, SQLException {
    // ヌルの生成
    int nullProb = type.getNullProbability();
    // Repeats are checked before the null draw. Because the null branch does not update
    // previousData, a repeat following a null returns the last non-null value.
    if (1 < type.getSameDataUseCount()) {
      if (sameDataCounter != 0 && sameDataCounter < type.getSameDataUseCount()) {
        sameDataCounter++;
        return previousData;
      } else {
        sameDataCounter = 1;
      }
    }

    if (RandomUtils.nextInt(100) + 1 <= nullProb) {
      // Restarts the sequence, so the next sequential value is min again.
      previousDataIndex = type.getMin().longValue() - type.getIncrementalValue();
      return null;
    }

    // 乱数の生成
    long val = 0;
    long min = type.getMin().longValue();
    long max = type.getMax().longValue();

    // When min equals max, no fraction is added and max is not lowered.
    boolean isDecimalDigitEnable = (min != max);

    // if decimal digit is enabled, max is decreased by 1.
    if (isDecimalDigitEnable && type.getDecimalDigit() > 0) {
      // With min 0, max 99 and 2 fraction digits, max becomes 98, so the largest output is 98.99
      // and stays within 99.
      max--;
      if (max < min) {
        min = max;
      }
    }

    if (type.isSequential()) {
      // 順次の場合
      val = previousDataIndex + type.getIncrementalValue();
      if (val > max) {
        val = min;
      }
    } else if (1 < type.getIncrementalValue()) {
      // min2 is the smallest multiple index at or above a positive min, and max2 the largest at or
      // below max. With min 5, max 23 and an increment of 10, min2 is 1 and max2 is 2, giving 10
      // or 20.
      long min2 = min / type.getIncrementalValue();
      if (min % type.getIncrementalValue() > 0) {
        min2 += 1;
      }
      long max2 = max / type.getIncrementalValue();
      if (min2 == 0 && min != 0) {
        min2 = 1;//0,0 が min,max の場合があるので
      }
      // 増分毎に大きな乱数を生成
      val = QuantumUtil.randomLong(min2, max2) * type.getIncrementalValue();
    } else {
      // 乱数の生成
      val = QuantumUtil.randomLong(min, max);
    }

    // A BigDecimal built from a long prints as a plain integer with no exponent.
    String generateValue = new BigDecimal(val).toString();

    /*
     * 少数点以下がある場合
     */
    int decimalDigit = type.getDecimalDigit();// 少数点以下を生成
    if (isDecimalDigitEnable && decimalDigit != 0) {
      // The random digits may start with zero, for example "12.07".
      generateValue += "." + RandomStringUtils.randomNumeric(decimalDigit);// 小数点以下の乱数
    }

    // Only the integer part is stored; the next sequential step ignores the fraction.
    previousDataIndex = val;

    String result;

    // パッティングを行う。
    if (!column.isNumeric()) {
      int paddingByteSize = type.getPaddingByteSize();
      String padding = type.getPaddingChar();
      if (paddingByteSize > 0 && StringUtils.isNotEmpty(padding)) {
        // With size 5 and padding "0", "42" becomes "00042"; values already at least as long are
        // returned unchanged, not truncated.
        generateValue = StringUtils.leftPad(generateValue, paddingByteSize, padding);
      }
      result = generateValue;
    } else {
      result = generateValue;
    }

    /*
     * for sameDataCounter
     */
    previousData = result;
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * renbera.generator.IGenerator#validate(java.sql.Connection)
   */
  public void validate(Connection conn) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see renbera.generator.IGenerator#getTestDataType()
   */
  public ITestDataType getTestDataType() {
    return this.type;
  }

  public void reset() {

    // Placing the index one increment below min makes the first sequential value exactly min.
    previousDataIndex = type.getMin().longValue() - type.getIncrementalValue();
    previousData = null;
    sameDataCounter = 0;

  }

}
