/*
 * Describes a date column: the generation method, a range given as epoch-millisecond bounds, an
 * increment, a specified day, an output format pattern, a null rate and a use-default flag. Both
 * constructors set the upper bound to the current time, the increment to 1 and the method to
 * RANDOM; they differ only in where the format comes from. toString summarises these settings and
 * adds the range only for the random and sequential methods.
 */
package renbera.generator.types.impl;

import renbera.generator.types.DateGenerationType;
import renbera.generator.types.IDateType;
import renbera.generator.types.ILinkTableUpdatable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日付型テストデータの型定義
 */
public class DateDataType extends AbstractTestDataType implements IDateType, ILinkTableUpdatable {

    private static final long serialVersionUID = 1L;

    public static final String NAME = "日付型";


    /** 日付フォーマット */
    private String format;
    /** null発生率 */
    private int nullProbability = 0;
    /** 日付の最小値 */
    private long minDate = 946695600000L;

    /** インクリメント値 */
    private int increment;
    /** 日付の最大値 */
    private long maxDate;
    /** デフォルト値を使う */
    private boolean isUseDefault;
    /** 生成方法 */
    private DateGenerationType generationType ;
    /** 特定日 */
    private String specifiedDay;
    
    /** シーケンシャル 開始年月日から、インクリメント設定値に基づいて生成される */
    private boolean isSequential ;
    /**
     * This class keeps its own remarks and null rate fields alongside the inherited ones, and the
     * accessors here use these copies.
     */
    private String remarks;

    /**
     * コンストラクタ
     */
    public DateDataType() {
        Calendar d = Calendar.getInstance();
        // The upper bound is the moment the object is built, so the default range ends at creation
        // time.
        maxDate = d.getTimeInMillis();
        increment = 1;
        generationType = DateGenerationType.RANDOM;
        // The default format is the pattern string of IDateType.FORMAT_YYYYMMDD.
        format = IDateType.FORMAT_YYYYMMDD.toPattern();
    }

    public DateDataType(String defaultFormat) {
        Calendar d = Calendar.getInstance();
        maxDate = d.getTimeInMillis();
        increment = 1;
        generationType = DateGenerationType.RANDOM;
        format = defaultFormat;
    }

    public String getName() {
        return NAME;
    }

    public void setNullProbability(int prob) {
        this.nullProbability = prob;
    }

    public int getNullProbability() {
        return this.nullProbability;
    }

    public long getMaxDate() {
        return maxDate;
    }

    public long getMinDate() {
        return minDate;
    }

    public void setMaxDate(long time) {
        this.maxDate = time;
    }
    public void setMinDate(long time) {
        this.minDate = time;
    }

    /**
     * Sets only this flag; generationType is a separate field and stays as it was.
     */
    public void setSequential(boolean b) {
        this.isSequential = b;
    }
    public boolean isSequential(){
        return this.isSequential;
    }

    public int getIncrement(){
        return this.increment;
    }
    public void setIncrement(int increment){
        this.increment = increment;
    }

    /**
     * @return the remarks
     */
    public String getRemarks() {
        return remarks;
    }
    /**
     * @param remarks the remarks to set
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public String getFormat() {
        return format;
    }
    public void setFormat(String format) {
        this.format =format;
    }
    /**
     * @param isUseDefault the isUseDefault to set
     */
    public void setUseDefault(boolean isUseDefault) {
        this.isUseDefault = isUseDefault;
    }
    /**
     * @return the isUseDefault
     */
    public boolean isUseDefault() {
        return this.isUseDefault;
    }

    public DateGenerationType getGenerationType() {
        return generationType;
    }
    public void setGenerationType(DateGenerationType generationType) {
        this.generationType = generationType;
    }

    public String getSpecifiedDay() {
		return specifiedDay;
	}
	public void setSpecifiedDay(String specifiedDay) {
		this.specifiedDay = specifiedDay;
	}
	@Override
    public String toString(){
        String range = "";

        // The range appears only for RANDOM and SEQUENTIAL. Both bounds are treated as millisecond
        // timestamps and printed as yyyy/MM/dd in the default time zone.
        if(DateGenerationType.RANDOM.equals(generationType) || DateGenerationType.SEQUENTIAL.equals(generationType)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            range = ", 範囲:" + df.format(new Date(minDate)) + "～" +df.format(new Date(maxDate));
        }
        // generationType must be non-null here because its name is read. For SPECIFIED_DAY the
        // specifiedDay string follows in parentheses.
        String s = "生成方法:" + generationType.getName()
                   + (DateGenerationType.SPECIFIED_DAY.equals(generationType) ? ("(" + specifiedDay + ")") : "")
                   + range
                   + ", 形式:" + format
                   + ", 同一データ繰り返し回数:" + sameDataUseCount
                   + ", NULL:" + nullProbability + "%"
                 ;
         return s;
    }
}
