/*
 * Plugin activator that keeps the running instance in a static field for getDefault, getVersion
 * and other classes.
 */
package renbera;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * RenbeRa プラグインのアクティベータです。
 */
public class QuantumPlugin extends AbstractUIPlugin {

	/** プラグインID */
	public static final String PLUGIN_ID = "renbera"; //$NON-NLS-1$

	/** ライセンス名: キーは存在しないので、常に無料版です。 */
	private static final String LICENCE_FREE = "Free"; //$NON-NLS-1$

	/**
	 * Set by the constructor and again by start, and cleared by stop. getDefault returns null
	 * before an instance exists and after stop.
	 */
	private static QuantumPlugin plugin;

	/**
	 * コンストラクタ
	 */
	public QuantumPlugin() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * 実行中のインスタンスを返します。
	 * 
	 * @return インスタンス
	 */
	public static QuantumPlugin getDefault() {
		return plugin;
	}

	/**
	 * 製品のバージョンを返します。
	 * 
	 * @return バージョン
	 */
	public static String getVersion() {
		// Returns an empty string instead of failing when no instance is running.
		return plugin == null ? "" : plugin.getBundle().getVersion().toString(); //$NON-NLS-1$
	}

	/**
	 * ライセンス名を返します。
	 * 
	 * @return ライセンス名
	 */
	public String getLicenceName() {
		return LICENCE_FREE;
	}
}
