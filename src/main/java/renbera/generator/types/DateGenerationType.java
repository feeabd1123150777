/*
 * Defines a fixed set of date generation modes as shared constants, each pairing a display name
 * with a short value string. valueOf maps a value string back to its constant, equals compares by
 * value alone, and readResolve sends deserialized instances through valueOf so they come back as
 * those same constants.
 */
package renbera.generator.types;

import java.io.Serializable;

/** テストデータ生成による日付の生成タイプのクラスです */
public class DateGenerationType implements Serializable {
  private static final long serialVersionUID = 1L;

  /** ランダムタイプ */
  public static final DateGenerationType RANDOM = new DateGenerationType("ランダム", "random");
  /** シーケンシャルタイプ */
  public static final DateGenerationType SEQUENTIAL = new DateGenerationType("シーケンシャル", "seq");
  /** 指定日タイプ */
  public static final DateGenerationType SPECIFIED_DAY = new DateGenerationType("指定日", "specified");
  /** システム日付タイプ */
  public static final DateGenerationType SYSTEM_DATE = new DateGenerationType("システム日付", "system_date");
  /** DBデフォルトタイプ */
  public static final DateGenerationType DEFAULT = new DateGenerationType("DBデフォルト", "default");

  /** 名称 */
  private String name;
  /** 値 */
  private String value;

  /**
   * コンストラクタ
   *
   * @param name 名称
   * @param value 値
   */
  private DateGenerationType(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * 値から、対応するタイプを返します
   *
   * @param type 値
   * @return 対応するタイプ(存在しない場合はnull)
   */
  public DateGenerationType valueOf(String type) {
    // A null input returns null before any comparison is made.
    if (type == null) {
      return null;
    }
    // Matching uses String.equals against each constant's current value, so it is exact and case
    // sensitive; e.g. "seq" returns SEQUENTIAL.
    if (type.equals(RANDOM.getValue())) {
      return RANDOM;
    } else if (type.equals(SEQUENTIAL.getValue())) {
      return SEQUENTIAL;
    } else if (type.equals(SPECIFIED_DAY.getValue())) {
      return SPECIFIED_DAY;
    } else if (type.equals(SYSTEM_DATE.getValue())) {
      return SYSTEM_DATE;
    } else if (type.equals(DEFAULT.getValue())) {
      return DEFAULT;
    } else {
      // Any unlisted string, such as "Random", ends here with null.
      return null;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof DateGenerationType)) {
      return false;
    }
    // The name takes no part, so two instances with value "default" are equal whatever their
    // names.
    return value.equals(((DateGenerationType) obj).getValue());
  }

  /**
   * 名称
   *
   * @return 名称
   */
  public String getName() {
    return name;
  }

  /**
   * 名称
   *
   * @param name 名称
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * 値
   *
   * @return 値
   */
  public String getValue() {
    return value;
  }

  /**
   * 値
   *
   * @param value 値
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * 読み込み・コピーで作られたインスタンスを定数に置き換える。
   */
  private Object readResolve() {
    // Reading back an instance with value "system_date" yields the SYSTEM_DATE constant; a value
    // matching no constant yields null.
    return valueOf(value);
  }
}
