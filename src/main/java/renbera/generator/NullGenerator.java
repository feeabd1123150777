/*
 * Generator that always produces null: every call to generate returns null regardless of column,
 * data or configuration. init merely calls reset, which holds nothing to clear, and validate
 * performs no checks. The stored NullDataType serves only as the value returned from
 * getTestDataType.
 */
package renbera.generator;

import renbera.generator.types.INullDataType;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.NullDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.SQLException;

public class NullGenerator implements
    IGenerator {

  /**
   * Kept only so getTestDataType can return it; generate never reads it.
   */
  private INullDataType type;

  public NullGenerator(NullDataType type) {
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
  public String generate(Bookmark bookmark, Column column, StringMatrix columnDatas, TestDataColumnConfig[] colConfigs) throws NotConnectedException, SQLException {
    // Unlike the other generators, there is no null probability or repeat count here; null is
    // unconditional.
    return null;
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
   * Nothing to clear, since no per-run fields exist.
   */
  public void reset() {
  }

}
