package renbera.generator.cnst;

/**
 * クレジットカード番号のブランドごとの規則 (桁数と先頭の番号) です。
 */
public enum CreditCardNoRule {

	VISA(16, "4"), //$NON-NLS-1$

	MASTER(16, "51", "52", "53", "54", "55"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	JCB(16, "3528", "3529", "353", "354", "355", "356", "357", "358"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	AMEX(15, "34", "37"), //$NON-NLS-1$ //$NON-NLS-2$

	DINERS(14, "36", "38", "300", "301", "302", "303", "304", "305"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	CHINA_UNION_PAY(16, "62"); //$NON-NLS-1$

	private final int cardNoSize;

	private final String[] cardNoPrefixList;

	private CreditCardNoRule(int cardNoSize, String... cardNoPrefixList) {
		this.cardNoSize = cardNoSize;
		this.cardNoPrefixList = cardNoPrefixList;
	}

	/**
	 * @return 保存に使うID
	 */
	public String getId() {
		return name();
	}

	/**
	 * @return 番号の桁数
	 */
	public int getCardNoSize() {
		return cardNoSize;
	}

	/**
	 * @return 先頭の番号の一覧
	 */
	public String[] getCardNoPrefixList() {
		return cardNoPrefixList.clone();
	}
}
