/*
 * Holds the settings for generating email address test data: a null percentage, a use-default flag
 * and a list of domains. The list starts as a copy of six fixed example domains. The static block
 * fills the shared default list once when the class loads, and each new instance takes its own
 * copy of it. toString prints at most five domains, then the repeat count from the base class and
 * the null percentage.
 */
package renbera.generator.types.impl;

import renbera.generator.types.IEmailType;
import renbera.generator.types.ILinkTableUpdatable;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * メールアドレス型
 *
 */
public class EmailDataType extends AbstractTestDataType implements
		IEmailType, ILinkTableUpdatable {

	/** シリアル番号 */
	private static final long serialVersionUID = 1L;
	/** NULL出現確率(%) */
	private int nullProbability = 0;
	/** デフォルト値を使う */
	private boolean isUseDefault;
	/** ドメインリスト */
	private List<String> domainList = new ArrayList<String>();
	/** デフォルトリスト*/
	private static final List<String> DEFAULT_DOMAIN_LIST = new ArrayList<String>();

	static {
		DEFAULT_DOMAIN_LIST.add("example.com");
		DEFAULT_DOMAIN_LIST.add("example.net");
		DEFAULT_DOMAIN_LIST.add("example.org");
		DEFAULT_DOMAIN_LIST.add("example.jp");
		DEFAULT_DOMAIN_LIST.add("example.co.jp");
		DEFAULT_DOMAIN_LIST.add("example.ne.jp");

	}

	/**
	 * コンストラクタ。
	 */
	public EmailDataType() {
		// Copies the defaults instead of sharing them, so adding to or removing from this
		// instance's list leaves DEFAULT_DOMAIN_LIST and other instances unchanged.
		domainList.addAll(DEFAULT_DOMAIN_LIST);
	}

	/**
	 * 型名を返す。
	 */
	public String getName() {
		return "メールアドレス";
	}

	/**
	 * NULL出現確率(%)を設定する。
	 * @param probability
	 */
	@Override
	public void setNullProbability(int probability) {
		this.nullProbability = probability;
	}

	/**
	 * NULL出現確率(%)を取得する。
	 */
	@Override
	public int getNullProbability() {
		return this.nullProbability;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#isUseDefault()
	 */
	@Override
	public boolean isUseDefault() {
		return isUseDefault;
	}

	/**
 	 * {@inheritDoc}
	 * @see renbera.generator.types.IComment#setUseDefault(boolean)
	 */
	@Override
	public void setUseDefault(boolean useDefault) {
		this.isUseDefault = useDefault;
	}

	/**
	 * ドメインリストを取得する。
	 * @return List ドメインリスト
	 */
	public List<String> getDomainList() {
		return domainList;
	}

	/**
	 * ドメインリストを設定する。
	 * @param domainList ドメインリスト
	 */
	public void setDomainList(List<String> domainList) {
		// Stores the caller's list itself, not a copy, so later changes the caller makes to that
		// list show here; a null list makes toString throw when it calls size.
		this.domainList = domainList;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String domains = "";
		for (int i = 0; i < domainList.size(); i++) {
			// With the six default domains, indices 0 to 4 are joined and at index 5 the loop
			// appends "..." and stops, so example.ne.jp is never printed.
			if (i == 5) {
				domains += "...";
				break;
			}
			// The separator goes before every entry except the first, so the text has no leading
			// or trailing comma.
			if (i != 0) {
				domains += ", ";
			}
			domains += this.domainList.get(i);
		}
		final String s = "ドメイン:["+ domains + "]" 
		+ ", 同一データ繰り返し回数:"+ this.sameDataUseCount
		+ ", NULL:" + this.nullProbability + "%";
		return s;
	}

}
