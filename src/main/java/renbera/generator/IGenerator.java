/*
 * Contract for a column value generator. init prepares run state from the bookmark, generate
 * returns one value per call, reset clears carried state, and getTestDataType exposes the
 * configuration.
 */
package renbera.generator;

import renbera.generator.types.ITestDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.SQLException;

public interface IGenerator {

  void init(Bookmark bookmark) throws NotConnectedException, SQLException;

  void validate(Connection conn);

  /**
   * In the implementations shown, init has to run before the first call here.
   */
  String generate(Bookmark bookmark, Column column, StringMatrix columnDatas, TestDataColumnConfig[] colConfigs) throws NotConnectedException, SQLException;

  ITestDataType getTestDataType();

  void reset();
}
