package renbera;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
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
		Set<Shell> before = new HashSet<>(Arrays.asList(display.getShells()));
		StringBuilder seen = new StringBuilder();
		long deadline = System.currentTimeMillis() + 15000;
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				if (!before.contains(shell) && shell.isVisible()) {
					seen.append(shell.getText()).append('\n');
					collectLabels(shell, seen);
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

	/** 子孫から型の一致するコントロールを探します。 */
	static <T extends Control> T find(Composite composite, Class<T> type) {
		for (Control child : composite.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
