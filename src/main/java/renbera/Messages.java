package renbera;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * メッセージリソースへのアクセスクラスです。
 */
public class Messages {

	private static final String BUNDLE_NAME = "renbera.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * キーに対応する文字列を返します。
	 * 
	 * @param key キー
	 * @return 文字列。ない場合は !key!
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * クラス名.キー に対応する文字列を返します。
	 * 
	 * @param c クラス
	 * @param key キー
	 * @return 文字列
	 */
	public static String getString(Class<?> c, String key) {
		return getString(c.getName() + "." + key); //$NON-NLS-1$
	}
}
