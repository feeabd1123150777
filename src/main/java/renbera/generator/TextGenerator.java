/*
 * Produces one random text value per call for a column: the literal "default", null, or prefix
 * plus generated characters plus suffix. Character kind, length rules, null probability and the
 * same-value reuse count come from the TextDataType. The previousData and sameDataCounter fields
 * carry state between calls, so one value can be returned several times in a row. init clears that
 * state through reset.
 */
package renbera.generator;

import renbera.generator.types.CharacterKind;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.impl.TextDataType;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.util.ByteUtil;
import renbera.util.StringMatrix;
import renbera.util.connection.NotConnectedException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * テキストデータを生成するクラス。
 *
 */
public class TextGenerator implements IGenerator {

  /**
   * The settings object is held for the generator's lifetime and returned by getTestDataType.
   */
  private TextDataType type;

  /**
   * These are the only state shared between generate calls. reset sets them back to null and 0.
   */
  transient String previousData; // 前レコードデータ
  transient int sameDataCounter; // 同値生成カウンター

  public TextGenerator(TextDataType type) {
    this.type = type;
  }

  @Override
  public void init(Bookmark bookmark) throws NotConnectedException, SQLException {
    this.reset();
  }

  @Override
  public String generate(Bookmark bookmark, Column column, StringMatrix columnDatas, TestDataColumnConfig[] colConfigs)
      throws NotConnectedException, SQLException {
    // Returns before the reuse counter is touched, so "default" mode never changes
    // sameDataCounter.
    if (this.type.isUseDefault()) {
      return "default";
    }

    // 同データを使いまわす場合
    if (1 < this.type.getSameDataUseCount()) {
      // With a use count of 3: call 1 (counter 0) sets 1 and generates; calls 2 and 3 raise it to
      // 2 and 3 and return the stored value; call 4 finds 3 not below 3, resets to 1 and generates
      // again.
      if (this.sameDataCounter == 0 || !(this.sameDataCounter < this.type.getSameDataUseCount())) {
        this.sameDataCounter = 1;

      } else {
        this.sameDataCounter++;

        // カウンター内の場合は同じデータを返す。
        return this.previousData;
      }
    }

    String val = null;
    int nullProb = this.type.getNullProbability();

    // nextInt(100)+1 falls in 1..100, so nullProb 30 gives about a 30% chance of null, 0 never
    // gives null and 100 always does. The stored null is then what the reuse branch returns.
    if ((RandomUtils.nextInt(100) + 1) <= nullProb) {
      this.previousData = null;
      return null;
    }

    String prefix = this.type.getPrefix();
    String suffix = this.type.getSuffix();

    int genLength = 0;
    String minText = "";

    // The prefix and suffix lengths, as ByteUtil measures them, are taken off the size budget.
    int fixSize = ByteUtil.length(prefix) + ByteUtil.length(suffix);

    if (this.type.isRandomSize()) {
      //接頭辞・接尾辞の固定値と最小文字数から、生成文字数を算出する。接頭辞・接尾辞の長さが最小文字数を超えてる場合は、接頭辞・接尾辞の長さを取る。
      genLength = RandomUtils.nextInt(this.type.getRandomMaxSize() - Math.max(fixSize, this.type.getRandomMinSize()) + 1);
    } else {
      // With a fixed size, the generated part gets whatever the size leaves after the prefix and
      // suffix.
      genLength = this.type.getStaticByteSize() - (ByteUtil.length(prefix) + ByteUtil.length(suffix));
    }

    // 文字種に応じて、使用する文字列のセットとサイズ調整、そして文字生成を行う。
    if (this.type.getCharacterKind() == CharacterKind.ALPHABET) {
      // 英字のみ
      if (this.type.isRandomSize() && fixSize < this.type.getRandomMinSize()) {
        // Example with min 5, max 10, prefix length 1 and no suffix: genLength is nextInt(6),
        // which is 0..5, and minText holds 4 characters, so the total length is 5..10.
        minText = RandomStringUtils.randomAlphabetic(this.type.getRandomMinSize() - fixSize);
      }
      val = RandomStringUtils.randomAlphabetic(genLength) + minText;

    } else if (this.type.getCharacterKind() == CharacterKind.NUM_ALPHABET) {
      // 英数字
      if (this.type.isRandomSize() && fixSize < this.type.getRandomMinSize()) {
        minText = RandomStringUtils.randomAlphanumeric(this.type.getRandomMinSize() - fixSize);
      }
      val = RandomStringUtils.randomAlphanumeric(genLength) + minText;

    } else if (this.type.getCharacterKind() == CharacterKind.HIRAGANA) {
      // ひらがな
      if (this.type.isRandomSize() && fixSize < this.type.getRandomMinSize()) {
        // For kana, both length values are halved, so each character uses two units of the size.
        // An odd remainder is dropped by integer division.
        minText = RandomStringUtils.random((this.type.getRandomMinSize() - fixSize) / 2,
            "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんぁぃぅぇぉっゃゅょー");
      }

      val = RandomStringUtils.random(genLength / 2,
          "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんぁぃぅぇぉっゃゅょー")

          + minText;

    } else if (this.type.getCharacterKind() == CharacterKind.KATAKANA) {
      // カタカナ
      if (this.type.isRandomSize() && fixSize < this.type.getRandomMinSize()) {
        minText = RandomStringUtils.random((this.type.getRandomMinSize() - fixSize) / 2,
            "アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲンァィゥェォッャュョー");
      }

      val = RandomStringUtils.random(genLength / 2, "アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲンァィゥェォッャュョー")

          + minText;

    } else {
      // 空文字で返す。
      val = "";
    }

    StringBuffer result = new StringBuffer();
    result.append(prefix).append(val).append(suffix);

    // The stored value is what the reuse branch returns on the next calls.
    this.previousData = result.toString();

    return result.toString();
  }

  /**
   * コントラクト検証。
   *
   * @param conn
   */
  public void validate(Connection conn) {
    // 未実装
  }

  public ITestDataType getTestDataType() {
    return this.type;
  }

  /**
   * Called by init, so the first generate after init always produces a fresh value.
   */
  public void reset() {
    this.previousData = null;
    this.sameDataCounter = 0;
  }

}
