/*
 * A page with no fields; its description shows the licence name reported by the plugin.
 */
package renbera.preferences;

import renbera.QuantumPlugin;

/**
 * ライセンスを表示するページです (変更はできません)。
 */
public class LicencePreferencePage extends RenbeRaPreferencePage {

	public LicencePreferencePage() {
		setDescription("ライセンス：" + QuantumPlugin.getDefault().getLicenceName());
	}
}
