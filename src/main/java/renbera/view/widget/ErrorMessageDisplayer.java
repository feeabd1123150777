package renbera.view.widget;

/**
 * エラーメッセージ表示インターフェース
 * 
 *
 */
public interface ErrorMessageDisplayer
{
	/**
	* エラーメッセージを設定します。
	* 
	* @param	message	エラーメッセージ
	**/
	public void setErrorMessage(String message);
}
