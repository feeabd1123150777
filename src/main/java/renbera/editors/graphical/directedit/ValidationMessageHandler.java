package renbera.editors.graphical.directedit;

/**
 * 메시지 핸들러
 * 
 */
public interface ValidationMessageHandler {

	/**
	 * Method setMessageText.
	 * 
	 * @param message
	 */
	public abstract void setMessageText(String message);

	/**
	 * Method reset.
	 */
	public abstract void reset();

}
