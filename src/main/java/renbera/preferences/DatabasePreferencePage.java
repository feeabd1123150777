/*
 * Preference page with one integer field for the table view's rows per page, stored under
 * TableView's preference key.
 */
package renbera.preferences;

import renbera.view.tableview.TableView;

import org.eclipse.jface.preference.IntegerFieldEditor;

/**
 * データベースの設定ページです。
 */
public class DatabasePreferencePage extends RenbeRaPreferencePage {

	public DatabasePreferencePage() {
		setDescription("データベース");
	}

	protected void createFieldEditors() {
		IntegerFieldEditor rows = new IntegerFieldEditor(TableView.NUMBER_OF_ROWS_PREFERENCE_NAME,
				"テーブルビューの1ページの行数", getFieldEditorParent());
		// Rejects zero and negative numbers; any positive int is accepted.
		rows.setValidRange(1, Integer.MAX_VALUE);
		addField(rows);
	}
}
