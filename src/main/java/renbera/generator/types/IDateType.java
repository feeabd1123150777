package renbera.generator.types;

import java.text.SimpleDateFormat;

/** 日付に設定型タイプのクラスです */
public interface IDateType extends ITestDataType {
  /** 名称 */
  public static final String NAME = "日付";

  /** 毎日加算 */
  public static final SimpleDateFormat FORMAT_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
  /** 毎日加算の場合のOracleフォーマット */
  public static final String ORACLE_FORMAT_YYYYMMDD = "yyyymmdd";
  /** 毎日加算 */
  public static final SimpleDateFormat FORMAT_YYYYMMDD_WITH_SLASH = new SimpleDateFormat("yyyy/MM/dd");
  /** 毎日加算の場合のOracleフォーマット */
  public static final String ORACLE_FORMAT_YYYYMMDD_WITH_SLASH = "yyyy/mm/dd";
  /** 秒加算 */
  public static final SimpleDateFormat FORMAT_FULL_DATE = new SimpleDateFormat("yyyyMMddHHmmss");
  /** 秒加算の場合のOracleフォーマット */
  public static final String ORACLE_FORMAT_FULL_DATE = "yyyymmddhh24miss";
  /** 秒加算 */
  public static final SimpleDateFormat FORMAT_FULL_DATE_WITH_SLASH = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
  /** 秒加算の場合のOracleフォーマット */
  public static final String ORACLE_FORMAT_FULL_DATE_WITH_SLASH = "yyyy/mm/dd hh24:mi:ss";
  /** ミリ秒加算 */
  public static final SimpleDateFormat FORMAT_FULL_DATE_MILLIS_WITH_SLASH = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
  /** ミリ秒加算の場合のOracleフォーマット */
  public static final String ORACLE_FORMAT_FULL_DATE_MILLIS_WITH_SLASH = "yyyy/mm/dd hh24:mi:ss";
  /** 月加算 */
  public static final SimpleDateFormat FORMAT_YYYYMM = new SimpleDateFormat("yyyyMM");
  /** 月加算の場合のOracleフォーマット */
  public static final String ORACLE_FORMAT_YYYYMM = "yyyymm";
  /** 月加算 */
  public static final SimpleDateFormat FORMAT_YYYYMM_WITH_SLASH = new SimpleDateFormat("yyyy/MM");
  /** 月加算の場合のOracleフォーマット */
  public static final String ORACLE_FORMAT_YYYYMM_WITH_SLASH = "yyyy/mm";


  /**
   * 開始日付をセットします。
   * 
   * @param minDate 開始日付
   */
  public void setMinDate(long minDate);

  /**
   * 開始日付を返します。
   * 
   * @return 開始日付
   */
  public long getMinDate();

  /**
   * 終了日付をセットします。
   * 
   * @param maxDate 終了日付
   */
  public void setMaxDate(long maxDate);

  /**
   * 終了日付を返します。
   * 
   * @return 終了日付
   */
  public long getMaxDate();

  /**
   * シーケンシャルか否かのフラグをセットします。
   * 
   * @param sequential シーケンシャルか否かのフラグ
   */
  public void setSequential(boolean sequential);

  /**
   * シーケンシャルか否かのフラグを返します。
   * 
   * @return シーケンシャルか否かのフラグ
   */
  public boolean isSequential();

  /**
   * インクリメンタル値をセットします。
   * 
   * @param increment インクリメンタル値
   */
  public void setIncrement(int increment);

  /**
   * インクリメンタル値を返します。
   * 
   * @return インクリメンタル値
   */
  public int getIncrement();

  /**
   * フォーマットをセットします。
   * 
   * @param dateFormat フォーマット
   */
  public void setFormat(String dateFormat);

  /**
   * フォーマットを返します。
   * 
   * @return フォーマット
   */
  public String getFormat();

}
