/*
 * Key listener that cancels typed characters other than digits, and optionally '-', by clearing
 * the event's doit flag.
 */
package renbera.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * 数字 (とマイナス) 以外の文字の入力を止めるリスナです。
 */
public class OnlyDigitsTextListener implements KeyListener {

	private final boolean allowMinus;

	public OnlyDigitsTextListener() {
		this(false);
	}

	/**
	 * @param allowMinus '-' を許すか
	 */
	public OnlyDigitsTextListener(boolean allowMinus) {
		this.allowMinus = allowMinus;
	}

	public void keyPressed(KeyEvent e) {
		// Keys with no character, control characters and Delete pass through untouched, so editing
		// and navigation keep working.
		if (e.character == 0 || Character.isISOControl(e.character) || e.keyCode == SWT.DEL) {
			return;
		}
		e.doit = Character.isDigit(e.character) || (allowMinus && e.character == '-');
	}

	public void keyReleased(KeyEvent e) {
	}
}
