package renbera.preferences;

import renbera.QuantumPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;

/**
 * ライセンスを表示するページです (変更はできません)。
 */
public class LicencePreferencePage extends RenbeRaPreferencePage {

	public LicencePreferencePage() {
		setDescription("ライセンス");
	}

	protected void createFieldEditors() {
		new Label(getFieldEditorParent(), SWT.NONE).setText("ライセンス：" + QuantumPlugin.getDefault().getLicenceName());
	}
}
