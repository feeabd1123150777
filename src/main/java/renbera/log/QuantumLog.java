/*
 * Writes messages to the plugin's log through one shared instance, and falls back to standard
 * output when the plugin is not running.
 */
package renbera.log;

import renbera.QuantumPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * ログ出力クラスです。プラグインのログに書き込みます。
 */
public class QuantumLog {

	private static final QuantumLog instance = new QuantumLog();

	private QuantumLog() {
	}

	/**
	 * インスタンスを返します。
	 * 
	 * @return インスタンス
	 */
	public static QuantumLog getInstance() {
		return instance;
	}

	/**
	 * プラグインのデバッグオプション (renbera/debug) が有効な場合だけ書き込みます。
	 */
	public void debug(String message) {
		QuantumPlugin plugin = QuantumPlugin.getDefault();
		if (plugin != null && plugin.isDebugging()) {
			// Debug messages are logged with OK severity.
			log(IStatus.OK, message, null);
		}
	}

	public void info(String message) {
		log(IStatus.INFO, message, null);
	}

	public void error(String message) {
		log(IStatus.ERROR, message, null);
	}

	public void error(String message, Throwable t) {
		log(IStatus.ERROR, message, t);
	}

	private void log(int severity, String message, Throwable t) {
		// A null message is logged as an empty string.
		String text = message == null ? "" : message; //$NON-NLS-1$
		QuantumPlugin plugin = QuantumPlugin.getDefault();
		if (plugin == null) {
			// Without the plugin only the text is printed; the severity and the throwable are
			// dropped.
			System.out.println(text);
			return;
		}
		// Each entry carries the plugin ID.
		plugin.getLog().log(new Status(severity, QuantumPlugin.PLUGIN_ID, text, t));
	}
}
