/*
 * Registers default values in the plugin's preference store: the table view's rows per page and
 * one color for each SQL display category. A default is used only while no value has been stored.
 * This means MultiSQLServer and the preference pages get a value before the user saves anything.
 */
package renbera.preferences;

import renbera.QuantumPlugin;
import renbera.editors.SQLColorConstants;
import renbera.view.tableview.TableView;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;

/**
 * 設定の既定値です。
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = QuantumPlugin.getDefault().getPreferenceStore();
		// Default rows per page; MultiSQLServer reads this key on each short execute call.
		store.setDefault(TableView.NUMBER_OF_ROWS_PREFERENCE_NAME, TableView.DEFAULT_NUMBER_OF_ROWS);
		// PreferenceConverter stores each color constant as the default under its matching
		// s-prefixed key. These are the same keys that EditorPreferencePage edits.
		PreferenceConverter.setDefault(store, SQLColorConstants.sBACKGROUND, SQLColorConstants.BACKGROUND);
		PreferenceConverter.setDefault(store, SQLColorConstants.sCOMMENT, SQLColorConstants.COMMENT);
		PreferenceConverter.setDefault(store, SQLColorConstants.sIDENTIFIER, SQLColorConstants.IDENTIFIER);
		PreferenceConverter.setDefault(store, SQLColorConstants.sKEYWORD, SQLColorConstants.KEYWORD);
		PreferenceConverter.setDefault(store, SQLColorConstants.sSTRING, SQLColorConstants.STRING);
		PreferenceConverter.setDefault(store, SQLColorConstants.sNUMERIC, SQLColorConstants.NUMERIC);
		PreferenceConverter.setDefault(store, SQLColorConstants.sDEFAULT, SQLColorConstants.DEFAULT);
		PreferenceConverter.setDefault(store, SQLColorConstants.sTABLE, SQLColorConstants.TABLE);
		PreferenceConverter.setDefault(store, SQLColorConstants.sCOLUMN, SQLColorConstants.COLUMN);
		PreferenceConverter.setDefault(store, SQLColorConstants.sVARIABLE, SQLColorConstants.VARIABLE);
		PreferenceConverter.setDefault(store, SQLColorConstants.sPROCEDURE, SQLColorConstants.PROCEDURE);
		PreferenceConverter.setDefault(store, SQLColorConstants.sVIEW, SQLColorConstants.VIEW);
	}
}
