package renbera.generator.types;

/**
 * 文字列の文字種です。
 */
public enum CharacterKind {

	/** アルファベット */
	ALPHABET("アルファベット", "alphabet"), //$NON-NLS-1$ //$NON-NLS-2$

	/** アルファベット＋数字 */
	NUM_ALPHABET("アルファベット＋数字", "num_alphabet"), //$NON-NLS-1$ //$NON-NLS-2$

	/** ひらがな */
	HIRAGANA("ひらがな", "hiragana"), //$NON-NLS-1$ //$NON-NLS-2$

	/** カタカナ */
	KATAKANA("カタカナ", "katakana"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String name;

	private final String value;

	private CharacterKind(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * 表示名の取得
	 * @return 表示名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 値の取得
	 * @return 値
	 */
	public String getValue() {
		return value;
	}
}
