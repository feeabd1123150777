/*
 * Produces date values for one test-data column as formatted strings, following a DateDataType
 * configuration. init builds the SimpleDateFormat. It also decides, from the bookmark's database
 * name and the output type, whether values get wrapped in an Oracle to_date() call. generate picks
 * a date (random, sequential, current time or a fixed day), formats it and passes it through
 * getSqlValue. previousData and sameDataCounter carry state between calls so values can repeat and
 * sequences can advance. init must run before generate because format is only assigned there, and
 * setOutputType must come before init because init reads outputType.
 */
package renbera.generator;

import renbera.generator.cnst.OutputType;
import renbera.generator.types.DateGenerationType;
import renbera.generator.types.IDateType;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.DateDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.QuantumUtil;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class DateGenerator implements
    IGenerator {

  /**
   * Configuration that every generate call reads: format, generation type, range, increment, null
   * probability and repeat count.
   */
  private DateDataType type;

  /**
   * Last date returned; null before the first value and after a null result. In sequential mode
   * the next date is produced by mutating this same Calendar object in place.
   */
  transient Calendar previousData;

  transient SimpleDateFormat format;

  private String formatString;

  /**
   * Calling reset here starts the counters at zero, but format stays null until init runs.
   */
  public DateGenerator(DateDataType type) {
    this.type = type;
    this.reset();
  }

  /**
   * When false, getSqlValue wraps the formatted value in to_date(); when true the value is
   * returned as formatted.
   */
  private boolean isQuote;

  /*
   * (non-Javadoc)
   * 
   * @see
   * renbera.generator.IGenerator#init(renbera.model.Bookmark)
   */
  public void init(Bookmark bookmark) throws NotConnectedException, SQLException {
    this.formatString = this.type.getFormat();
    this.format = new SimpleDateFormat(this.formatString);
    dbName = bookmark.getDatabase().getDatabaseName().toUpperCase();
    /*
     * Oracle values are wrapped in to_date() unless the output type is CSV_FILE, EXCEL_FILE or PREVIEW
     */
    isQuote = true;
    // outputType is compared with the constant as receiver, so a null outputType counts as none of
    // the three. For example, a database named "Oracle..." with no output type set leaves isQuote
    // false.
    if (dbName.indexOf("ORACLE") != -1 && !OutputType.CSV_FILE.equals(outputType) && !OutputType.EXCEL_FILE.equals(outputType) && !OutputType.PREVIEW.equals(outputType)) {
      isQuote = false;
    }
    this.reset();
  }

  /**
   * @see renbera.generator.IGenerator#generate(Bookmark, Column, StringMatrix, TestDataColumnConfig[])
   */
  public String generate(Bookmark bookmark, Column column, StringMatrix columnDatas, TestDataColumnConfig[] colConfigs) throws NotConnectedException, SQLException {
    // Returning early here leaves previousData and sameDataCounter untouched, so the default
    // keyword does not use up a repeat.
    if (type.isUseDefault()) {
      return "default";
    }
    // 基本はダブルコーテーションで囲む
    if (column.getType() != Types.DATE && column.getType() != Types.TIME && column.getType() != Types.TIMESTAMP) {
      // For columns that are not DATE, TIME or TIMESTAMP this forces plain values, and the flag
      // stays true on later calls until init runs again.
      isQuote = true;
    }

    // With a use count of 3: call 1 sets the counter to 1 and generates, calls 2 and 3 return the
    // previous value (counter 2, 3), and call 4 finds 3 not below 3, resets to 1 and generates
    // anew.
    if (1 < type.getSameDataUseCount()) {
      if (sameDataCounter != 0 && sameDataCounter < type.getSameDataUseCount()) {
        sameDataCounter++;
        // A repeat of a null result stays null.
        if (previousData == null) {
          return null;
        }
        return this.getSqlValue(bookmark, format.format(previousData.getTime()));
      } else {
        sameDataCounter = 1;
      }
    }

    int nullProb = type.getNullProbability();
    // nextInt(100)+1 ranges over 1..100, so a probability of 0 never yields null, 100 always does,
    // and 30 does so on roughly 30% of calls.
    if (RandomUtils.nextInt(100) + 1 <= nullProb) {
      previousData = null;
      return null;
    }

    DateGenerationType generationType = type.getGenerationType();
    long minDate = type.getMinDate();
    long maxDate = type.getMaxDate();
    // Starts at the current time, which SYSTEM_DATE keeps unchanged. minDate and maxDate are epoch
    // milliseconds.
    Calendar date = Calendar.getInstance();
    /* ランダムの場合 */
    if (generationType == DateGenerationType.RANDOM) {
      long randomDateLong = QuantumUtil.randomLong(minDate, maxDate);
      date.setTime(new Date(randomDateLong));
      /* 順次の場合 */
    } else if (generationType == DateGenerationType.SEQUENTIAL) {
      // The first value of a sequence, or the first after a null result, is minDate itself.
      if (this.previousData == null) {
        date.setTime(new Date(minDate));
      } else {
        // Increment counts days. With an increment of 1 and a range of Jan 1 to Jan 3, the values
        // are Jan 1, Jan 2, Jan 3, then Jan 1 again after the wrap.
        date = this.previousData;
        date.add(Calendar.DAY_OF_YEAR, type.getIncrement());
        if (maxDate < date.getTimeInMillis()) {
          date.setTime(new Date(minDate));
        }
      }
    } else if (generationType == DateGenerationType.SYSTEM_DATE) {
      // do nothing
    } else if (generationType == DateGenerationType.SPECIFIED_DAY) {
      String specifiedDay = type.getSpecifiedDay();
      if (StringUtils.isBlank(specifiedDay)) {
        // A blank setting falls back to a fixed day, so this mode always parses some string.
        specifiedDay = "2000/01/01";
      }
      try {
        // If parsing fails the exception is swallowed and date keeps the current time.
        date.setTime(IDateType.FORMAT_YYYYMMDD_WITH_SLASH.parse(specifiedDay));
      } catch (ParseException e) {
        // 無視
      }
    }

    // SimpleDateFormat.equals compares pattern and symbols. Only the two full-date formats get a
    // random hour and minute; seconds and milliseconds keep whatever the calendar already held.
    if ((IDateType.FORMAT_FULL_DATE_WITH_SLASH.equals(format)//
        || IDateType.FORMAT_FULL_DATE_MILLIS_WITH_SLASH.equals(format))//
        && generationType != DateGenerationType.SYSTEM_DATE) {
      int hour = RandomUtils.nextInt(24);
      int minute = RandomUtils.nextInt(60);
      date.set(Calendar.HOUR_OF_DAY, hour);
      date.set(Calendar.MINUTE, minute);
    }

    // Kept for repeats and for the next sequential step.
    previousData = date;
    return this.getSqlValue(bookmark, format.format(date.getTime()));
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

  /**
   * Wraps the value in an Oracle to_date() call when it is not quoted.
   */
  private String getSqlValue(Bookmark bookmark, String value) throws NotConnectedException, SQLException {
    // Each supported format maps to the matching Oracle mask; any other format passes through
    // unchanged. For example, "2000/01/01" in the slash format becomes
    // to_date('2000/01/01','yyyy/mm/dd').
    if (!this.isQuote && !OutputType.CSV_FILE.equals(outputType) && !OutputType.EXCEL_FILE.equals(outputType) && !OutputType.PREVIEW.equals(outputType)) {
      if (IDateType.FORMAT_YYYYMMDD_WITH_SLASH.equals(format)) {
        value = new StringBuilder("to_date('").append(value).append("','").append("yyyy/mm/dd").append("')").toString();
      } else if (IDateType.FORMAT_YYYYMMDD.equals(format)) {
        // "yyyymmdd"
        value = new StringBuilder("to_date('").append(value).append("','").append("yyyymmdd").append("')").toString();
      } else if (IDateType.FORMAT_FULL_DATE.equals(format)) {
        value = new StringBuilder("to_date('").append(value).append("','").append("yyyymmddhh24miss").append("')").toString();
      } else if (IDateType.FORMAT_FULL_DATE_WITH_SLASH.equals(format)) {
        value = new StringBuilder("to_date('").append(value).append("','").append("yyyy/mm/dd hh24:mi:ss").append("')").toString();
      } else if (IDateType.FORMAT_YYYYMM.equals(format)) {
        value = new StringBuilder("to_date('").append(value).append("','").append("yyyymm").append("')").toString();
      } else if (IDateType.FORMAT_YYYYMM_WITH_SLASH.equals(format)) {
        value = new StringBuilder("to_date('").append(value).append("','").append("yyyy/mm").append("')").toString();
      }
    }
    return value;
  }

  public boolean isQuote() {
    return isQuote;
  }

  /**
   * Re-reads formatString but does not rebuild format; only init creates the SimpleDateFormat.
   */
  public void reset() {
    previousData = null;
    formatString = this.type.getFormat();
    sameDataCounter = 0;
  }

  public void setQuote(boolean isQuote) {
    this.isQuote = isQuote;
  }

  public void setOutputType(String outputType) {
    this.outputType = outputType;
  }

  /**
   * Read by init and getSqlValue to decide on wrapping.
   */
  transient String outputType;

  /**
   * Zero means no value has been produced yet in the current repeat run.
   */
  transient int sameDataCounter;

  transient String dbName;
}
