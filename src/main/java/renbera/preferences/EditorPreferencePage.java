/*
 * Preference page with one color picker per SQL display category. Each picker is bound to a key
 * from SQLColorConstants, and PreferenceInitializer sets the default for each key.
 */
package renbera.preferences;

import renbera.editors.SQLColorConstants;

import org.eclipse.jface.preference.ColorFieldEditor;

/**
 * SQL の表示色の設定ページです。
 */
public class EditorPreferencePage extends RenbeRaPreferencePage {

	public EditorPreferencePage() {
		setDescription("SQL の表示色");
	}

	protected void createFieldEditors() {
		addColor(SQLColorConstants.sBACKGROUND, "背景");
		addColor(SQLColorConstants.sCOMMENT, "コメント");
		addColor(SQLColorConstants.sIDENTIFIER, "識別子");
		addColor(SQLColorConstants.sKEYWORD, "キーワード");
		addColor(SQLColorConstants.sSTRING, "文字列");
		addColor(SQLColorConstants.sNUMERIC, "数値");
		addColor(SQLColorConstants.sDEFAULT, "その他");
		addColor(SQLColorConstants.sTABLE, "テーブル");
		addColor(SQLColorConstants.sCOLUMN, "カラム");
		addColor(SQLColorConstants.sVARIABLE, "変数");
		addColor(SQLColorConstants.sPROCEDURE, "プロシージャ");
		addColor(SQLColorConstants.sVIEW, "ビュー");
	}

	/**
	 * Each editor is created on the field editor parent and registered, so the page loads and
	 * stores it through the preference store set in the parent constructor.
	 */
	private void addColor(String name, String label) {
		addField(new ColorFieldEditor(name, label, getFieldEditorParent()));
	}
}
