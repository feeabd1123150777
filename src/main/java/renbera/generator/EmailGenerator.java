/*
 * Builds e-mail addresses from a random dictionary word, a running counter and a randomly chosen
 * configured domain. reset loads the dictionary and zeroes the counters. Because the constructor
 * does not call reset, init (or reset) must run before generate. The default, repeat and
 * null-probability handling match the other generators.
 */
package renbera.generator;

import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.EmailDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.resources.ResourceReader;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

public class EmailGenerator implements
    IGenerator {

  private EmailDataType type;

  transient String previousData;

  transient int sameDataCounter;

  transient int uniqueCounter;

  /**
   * Stays null until init or reset loads the dictionary.
   */
  transient List<String> wordList;

  public EmailGenerator(EmailDataType type) {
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
    if (type.isUseDefault()) {
      return "default";
    }
    if (1 < type.getSameDataUseCount()) {
      if (sameDataCounter != 0 && sameDataCounter < type.getSameDataUseCount()) {
        sameDataCounter++;
        // Returns the stored value as is, including null when the previous call produced null.
        return previousData;
      } else {
        sameDataCounter = 1;
      }
    }

    int nullProb = type.getNullProbability();
    if (RandomUtils.nextInt(100) + 1 <= nullProb) {
      previousData = null;
      return null;
    }

    // RandomUtils.nextInt throws for a bound of zero, so both the domain list and the word list
    // must be non-empty.
    int domainIdx = RandomUtils.nextInt(type.getDomainList().size());
    int wordIdx = RandomUtils.nextInt(wordList.size());

    String value = new StringBuilder(this.wordList.get(wordIdx).toLowerCase()).append(++uniqueCounter).append("@").append(type.getDomainList().get(domainIdx)).toString();

    previousData = value;
    return value;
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
    this.previousData = null;
    this.sameDataCounter = 0;
    uniqueCounter = 0;
    // The dictionary is read again on each reset, and the unique counter restarts at 0.
    wordList = ResourceReader.readToList("renbera/resources/dictionary.txt", "ISO-8859-1", 0, false, false, "'");
  }

}
