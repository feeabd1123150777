package renbera.generator.types;

/**
 * Holds a SQL statement; unlike the other types it does not extend ITestDataType.
 */
public interface ISQLType {
  /** 名称 */
  public static final String NAME = "DB参照";

  /**
   * @param statement セットするstatement
   */
  public abstract void setStatement(String statement);

  /**
   * @return statement
   */
  public abstract String getStatement();

}
