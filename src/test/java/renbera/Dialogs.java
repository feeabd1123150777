/*
 * Helpers for SWT tests. open() runs an action that shows a modal dialog, and from a timer on the
 * same display it finds the new shell, records its text and closes it. answerFileDialog() answers
 * a native file dialog with posted events. button(), find() and all() search a composite's
 * descendants depth first. Display.getCurrent() returns null off the UI thread, so the
 * display-based helpers must be called there.
 */
package renbera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * UI スレッドで、モーダルダイアログを開く操作を実行し、開いたダイアログを調べてから閉じます。
 */
final class Dialogs {

	private Dialogs() {
	}

	/**
	 * @param opener ダイアログを開く操作 (閉じるまで戻らない)
	 * @param inspector 開いたダイアログのシェルを受け取る。閉じなければ、ここで閉じる
	 * @return 開いたダイアログのタイトルとラベルの文字列
	 */
	static String open(Runnable opener, Consumer<Shell> inspector) {
		Display display = Display.getCurrent();
		// Shells that exist before the call are remembered, so only a shell that appears while
		// opener runs counts.
		Set<Shell> before = new HashSet<>(Arrays.asList(display.getShells()));
		StringBuilder seen = new StringBuilder();
		// Polling stops after 15 seconds, and a dialog shown after that is neither recorded nor
		// closed.
		long deadline = System.currentTimeMillis() + 15000;
		// A one-element array lets the lambda schedule itself again, because a lambda cannot use
		// its own variable while that variable is being initialised.
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				if (!before.contains(shell) && shell.isVisible()) {
					seen.append(shell.getText()).append('\n');
					collectLabels(shell, seen);
					// The inspector may close the shell itself, and the disposed check keeps it
					// from being closed twice.
					inspector.accept(shell);
					if (!shell.isDisposed()) {
						shell.close();
					}
					return;
				}
			}
			if (System.currentTimeMillis() < deadline) {
				display.timerExec(100, poll[0]);
			}
		};
		// The timer is scheduled before opener, because opener does not return until the dialog
		// closes. The timer fires inside the dialog's event loop.
		display.timerExec(100, poll[0]);
		opener.run();
		return seen.toString();
	}

	/** ダイアログを開いて、調べずに閉じます。 */
	static String open(Runnable opener) {
		return open(opener, shell -> {
		});
	}

	private static void collectLabels(Composite composite, StringBuilder seen) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Label) {
				seen.append(((Label) child).getText()).append('\n');
			}
			if (child instanceof Composite) {
				collectLabels((Composite) child, seen);
			}
		}
	}

	/**
	 * 次に開くファイルダイアログ (GTK のダイアログで、SWT のシェルではない) に、キーボードで答えます。
	 * 保存は表示されているパスのまま確定し、開くは最近使ったファイルの先頭 (直前に保存したファイル) を選びます。
	 * 
	 * @param recent 最近使ったファイルの先頭を選ぶ場合は true
	 */
	static void answerFileDialog(boolean recent) {
		Display display = Display.getCurrent();
		// The events are posted blind on timers: the first after two seconds, then Enter 500 ms
		// later. The call therefore has to come just before the dialog is opened.
		display.timerExec(2000, () -> {
			Event move = new Event();
			move.type = SWT.MouseMove;
			move.x = 100;
			move.y = 100;
			display.post(move);
			if (recent) {
				post(display, SWT.KeyDown, SWT.ARROW_DOWN);
				post(display, SWT.KeyUp, SWT.ARROW_DOWN);
			}
			display.timerExec(500, () -> {
				post(display, SWT.KeyDown, SWT.CR);
				post(display, SWT.KeyUp, SWT.CR);
			});
		});
	}

	private static void post(Display display, int type, int keyCode) {
		Event key = new Event();
		key.type = type;
		key.keyCode = keyCode;
		display.post(key);
	}

	/** 子孫から文字の一致するボタンを探します。 */
	static Button button(Composite composite, String text) {
		for (Control child : composite.getChildren()) {
			// The text must match exactly, including any mnemonic ampersand. The first match found
			// depth first is returned, or null if there is none.
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button found = button((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 子孫から型の一致する最初のコントロールを探します。 */
	static <T extends Control> T find(Composite composite, Class<T> type) {
		List<T> found = all(composite, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** 子孫から型の一致するコントロールをすべて探します。 */
	static <T extends Control> List<T> all(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : composite.getChildren()) {
			// A matching composite is added before its own children, so results are in depth-first
			// pre-order, and find() returns the first of them or null.
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}
}
