/*
 * Holds the generation settings for one table: where the source table is, how many rows to make,
 * how child rows fan out from a parent table, how many errors to tolerate, and where and in what
 * file format the output goes. The constructor fills in defaults that the setters can later
 * override, and the generators live in the column settings array. initForInsert is the one method
 * with behaviour: before generation it gives each column generator the output type and then
 * initialises it against a bookmark.
 */
package renbera.generator;

import renbera.generator.cnst.OutputLineSeparator;
import renbera.generator.cnst.OutputType;
import renbera.model.Bookmark;
import renbera.util.connection.NotConnectedException;

import java.sql.SQLException;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * テーブル毎の生成データ設定情報を保持するクラス。
 *
 */
public class TestDataTableConfig {

  //テーブル情報
  private String bookmarkName;
  /**
   * Together with bookmarkName, these identify the source table. The constructor sets all three,
   * and setters can replace them later.
   */
  private String schema;
  private String tableName;
  /**
   * A long, so counts above the int range are allowed. The constructor defaults it to 10.
   */
  private long generationCount;

  /**
   * The constructor defaults this to true.
   */
  private boolean isCleanInsertMode;

  //カラム情報
  private TestDataColumnConfig[] columnConfigs;

  // 親テーブル情報
  private String parentTableName;
  /**
   * The constructor sets both the minimum and the maximum to 1. No check here keeps the minimum at
   * or below the maximum.
   */
  private int countEachParentRecordMin;
  private int countEachParentRecordMax;

  /**
   * The constructor does not set this, so it starts at the int default of 0 until
   * setIgnoreErrorCount is called.
   */
  private int ignoreErrorCount;

  //出力設定
  private String outputType;
  /**
   * These name the output destination, either as a file path or as a bookmark, schema and table.
   * They are left null until set.
   */
  private String outputFilePath;
  private String outputBookmarkName;
  private String outputSchema;
  private String outputTable;
  private String conversionTargetCondition;
  /**
   * This is the only field besides the table identity that the constructor takes as an argument,
   * not as a fixed default.
   */
  private boolean isConversionMode;

  /**
   * These control the file output format. Their defaults are assigned in the constructor.
   */
  private String outputFileCharset;
  private OutputLineSeparator outputFileLineSeparator;
  private char csvQuoteChar;
  private char csvDelimiter;

  /**
   * Marked transient, so default Java serialization skips it. Its package-level access lets
   * same-package code set it without the setter.
   */
  transient String configXmlFilePath;

  public TestDataTableConfig(String bookmarkName, String schema, String tableName, boolean isConversionMode) {
    this.bookmarkName = bookmarkName;
    this.schema = schema;
    this.tableName = tableName;
    this.isConversionMode = isConversionMode;
    generationCount = 10;
    countEachParentRecordMin = 1;
    countEachParentRecordMax = 1;
    isCleanInsertMode = true;
    // The output type is a String that holds one of the OutputType constants, not an enum.
    // DATABASE is the default.
    outputType = OutputType.DATABASE;

    outputFileCharset = "Windows-31J";
    // The default file format is Windows-31J with CRLF line endings, double-quote quoting and
    // comma delimiters.
    outputFileLineSeparator = OutputLineSeparator.CRLF;
    csvQuoteChar = '\"';
    csvDelimiter = ',';
  }

  /**
   * Walks columnConfigs in array order, so setColumnConfigs must have been given a non-null array
   * whose entries return a generator. If one generator's init throws, the loop stops and the later
   * generators stay uninitialised. The outputType argument is used here, not this object's
   * outputType field.
   */
  public void initForInsert(Bookmark bookmark, String outputType) throws NotConnectedException, SQLException {
    for (int i = 0; i < this.columnConfigs.length; i++) {
      IGenerator generator = this.columnConfigs[i].getGenerator();
      if (generator instanceof DateGenerator) {
        DateGenerator dateGenerator = (DateGenerator) generator;
        dateGenerator.setOutputType(outputType);
      }
      // The two instanceof checks are separate ifs. A generator of neither type just skips to
      // init.
      if (generator instanceof DBParentGenerator) {
        DBParentGenerator dbParentGenerator = (DBParentGenerator) generator;
        dbParentGenerator.setOutputType(outputType);
      }
      // Runs after any setOutputType call, so init sees the output type that was just applied.
      // Every generator is initialised, whatever its class.
      generator.init(bookmark);
    }
  }

  /**
   * オブジェクトの文字列値を返します。
   *
   * @return String 文字列表現
   */
  @Override
  public String toString() {
    // reflectionToString leaves out transient fields by default, so configXmlFilePath does not
    // appear in this output.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }

  public long getGenerationCount() {
    return generationCount;
  }

  public void setGenerationCount(long count) {
    this.generationCount = count;
  }

  public boolean isCleanInsertMode() {
    return isCleanInsertMode;
  }

  public void setCleanInsertMode(boolean isCleanInsertMode) {
    this.isCleanInsertMode = isCleanInsertMode;
  }

  public TestDataColumnConfig[] getColumnConfigs() {
    return columnConfigs;
  }

  /**
   * Keeps the caller's array reference. Later changes to that array are visible through
   * getColumnConfigs and initForInsert.
   */
  public void setColumnConfigs(TestDataColumnConfig[] testDataColumnSettings) {
    this.columnConfigs = testDataColumnSettings;
  }

  public String getTableName() {
    return tableName;
  }

  public void setBookmarkName(String bookmarkName) {
    this.bookmarkName = bookmarkName;
  }

  public String getSchema() {
    return schema;
  }

  public String getParentTableName() {
    return parentTableName;
  }

  public void setParentTableName(String parentTableName) {
    this.parentTableName = parentTableName;
  }

  public int getCountEachParentRecordMin() {
    return countEachParentRecordMin;
  }

  /**
   * No range check is made. A minimum above countEachParentRecordMax is stored as given.
   */
  public void setCountEachParentRecordMin(int countEachParentRecordMin) {
    this.countEachParentRecordMin = countEachParentRecordMin;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public void setConversionMode(boolean isConversionMode) {
    this.isConversionMode = isConversionMode;
  }

  public int getCountEachParentRecordMax() {
    return countEachParentRecordMax;
  }

  public void setCountEachParentRecordMax(int countEachParentRecordMax) {
    this.countEachParentRecordMax = countEachParentRecordMax;
  }

  public String getBookmarkName() {
    return bookmarkName;
  }

  public int getIgnoreErrorCount() {
    return ignoreErrorCount;
  }

  /**
   * A plain int with no lower bound enforced here.
   */
  public void setIgnoreErrorCount(int ignoreErrorCount) {
    this.ignoreErrorCount = ignoreErrorCount;
  }

  public String getOutputType() {
    return outputType;
  }

  public void setOutputType(String outputType) {
    this.outputType = outputType;
  }

  public String getOutputFilePath() {
    return outputFilePath;
  }

  public void setOutputFilePath(String outputFilePath) {
    this.outputFilePath = outputFilePath;
  }

  public String getOutputBookmarkName() {
    return outputBookmarkName;
  }

  public void setOutputBookmarkName(String outputBookmarkName) {
    this.outputBookmarkName = outputBookmarkName;
  }

  public String getOutputSchema() {
    return outputSchema;
  }

  public void setOutputSchema(String outputSchema) {
    this.outputSchema = outputSchema;
  }

  public String getOutputTable() {
    return outputTable;
  }

  public void setOutputTable(String outputTable) {
    this.outputTable = outputTable;
  }

  public String getConversionTargetCondition() {
    return conversionTargetCondition;
  }

  public void setConversionTargetCondition(String conversionTargetCondition) {
    this.conversionTargetCondition = conversionTargetCondition;
  }

  public boolean isConversionMode() {
    return isConversionMode;
  }

  public String getOutputFileCharset() {
    return outputFileCharset;
  }

  public void setOutputFileCharset(String outputFileCharset) {
    this.outputFileCharset = outputFileCharset;
  }

  public OutputLineSeparator getOutputFileLineSeparator() {
    return outputFileLineSeparator;
  }

  public void setOutputFileLineSeparator(OutputLineSeparator outputFileLineSeparator) {
    this.outputFileLineSeparator = outputFileLineSeparator;
  }

  public char getCsvQuoteChar() {
    return csvQuoteChar;
  }

  public void setCsvQuoteChar(char csvQuoteChar) {
    this.csvQuoteChar = csvQuoteChar;
  }

  public char getCsvDelimiter() {
    return csvDelimiter;
  }

  public void setCsvDelimiter(char csvDelimiter) {
    this.csvDelimiter = csvDelimiter;
  }

  public String getConfigXmlFilePath() {
    return configXmlFilePath;
  }

  /**
   * The file path is only stored here and is not read anywhere else in this class.
   */
  public void setConfigXmlFilePath(String configXmlFilePath) {
    this.configXmlFilePath = configXmlFilePath;
  }

}
