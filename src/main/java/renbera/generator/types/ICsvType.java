package renbera.generator.types;

/**
 * Settings for drawing values from one column of a CSV file. They cover the file, the separator,
 * the starting row and the column index, and whether rows are taken in order or at random.
 */
public interface ICsvType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "CSV参照";



  /**
   * ファイルパスを指定します。
   * 
   * @param filePath ファイルパス
   */
  public void setFilePath(String filePath);

  /**
   * ファイルパスを返します。
   * 
   * @return ファイルパス
   */
  public String getFilePath();


  /**
   * 開始行を設定します。
   * 
   * @param startRow 開始行
   */
  public void setStartRow(int startRow);

  /**
   * 開始行を返します。
   * 
   * @return 開始行
   */
  public int getStartRow();

  /**
   * カラムインデックス
   * 
   * @param columnIndex カラムインデックス
   */
  public void setColumnIndex(int columnIndex);

  /**
   * カラムインデックス
   * 
   * @return カラムインデックス
   */
  public int getColumnIndex();

  /**
   * CSVセパレータ
   * 
   * @param separator セパレータ
   */
  public void setSeparator(String separator);

  /**
   * CSVセパレータ
   * 
   * @return セパレータ
   */
  public String getSeparator();

  /**
   * CSVの行数を取得します
   * 
   * @return CSVの行数
   */
  public int getLineCount();

  /**
   * CSVの行を順番に使うか(trueはシーケンシャル、falseはランダム
   * 
   * @return シーケンシャルか否かのフラグ
   */
  public boolean isSequential();
  /**
   * CSVの行を順番に使うか(trueはシーケンシャル、falseはランダム
   * 
   * @param sequential シーケンシャルか否かのフラグ
   */
  public void setSequential(boolean sequential);

}
