/*
 * Base for the plugin's preference pages: a grid field-editor page bound to the plugin's
 * preference store. Used on its own it shows only a description, because it adds no field editors.
 */
package renbera.preferences;

import renbera.QuantumPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * RenbeRa の設定の親ページです。
 */
public class RenbeRaPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public RenbeRaPreferencePage() {
		super(GRID);
		setPreferenceStore(QuantumPlugin.getDefault().getPreferenceStore());
		setDescription("RenbeRa の設定です。左の項目を選んでください。");
	}

	public void init(IWorkbench workbench) {
	}

	protected void createFieldEditors() {
	}
}
