package renbera.util;

/**
 * オブジェクトを操作するユーティリティ
 */
public class ObjectUtils {
	/**
	 * 渡されたオブジェクトが、klassのインスタンスかどうかチェックし、そうでなければ例外を発生します。
	 *
	 * @param <T> klassの型
	 * @param object チェック対象オブジェクト
	 * @param klass 期待する型
	 * @return 渡されたチェック対象オブジェクト
	 * @exception ClassCastException 渡されたチェック対象オブジェクトが、klassのインスタンスでない場合
	 */
	@SuppressWarnings("unchecked")
	public static <T> T assertClass(Object object, Class<T> klass) {
		// isInstance is false for null, so null throws with the message "null is not an instance
		// of ...".
		if (!klass.isInstance(object)) {
			throw new ClassCastException(object
					+ " is not an instance of " + klass.getName());
		}
		// The unchecked cast cannot fail once the isInstance check has passed.
		return (T) object;
	}

}
