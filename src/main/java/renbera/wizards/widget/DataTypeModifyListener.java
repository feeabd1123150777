/*
 * Reacts to a new choice in a data-type combo by building a generator for the chosen class. Only
 * when that generator's class differs from the current one does it store the new generator in the
 * column config and fire "DataTypeChanged" through the shared PropertyChangeSupport. The combo's
 * data must be a Class[] aligned with its items. Any failure is shown in an error dialog on the
 * given shell.
 */
package renbera.wizards.widget;

import renbera.generator.GeneratorUtils;
import renbera.generator.IGenerator;
import renbera.generator.TestDataColumnConfig;
import renbera.ui.dialog.MessageDialogUtil;

import java.beans.PropertyChangeSupport;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;

public class DataTypeModifyListener implements ModifyListener {

	/** カラム設定情報 */
	private TestDataColumnConfig columnConfig;
	
	/** データタイプ変更イベントをプッシュするためのオブジェクト */
	private PropertyChangeSupport propertyChangeSupport;
	
	/** エラー時にダイヤログを表示するためのShellオブジェクト */
	private Shell shell;
	
	/**
	 * 生成メソッド。
	 * 
	 * @param columnConfig カラムConfig
	 * @param propertyChangeSupport イベントをプッシュするpropertyChangeSupport
	 * @param shell エラーダイヤログ表示用のShell
	 */
	public DataTypeModifyListener(TestDataColumnConfig columnConfig, PropertyChangeSupport propertyChangeSupport, Shell shell) {
		this.columnConfig = columnConfig;
		this.propertyChangeSupport = propertyChangeSupport;
		this.shell = shell;
	}
	
	@SuppressWarnings("unchecked")
	public void modifyText(ModifyEvent e) {
		try {
			Combo typeCombo = (Combo)e.widget;
			Class[] dataTypeClasses = (Class[])typeCombo.getData();
			// A selection index of -1 throws here, and the catch turns it into an error dialog.
			Class selected = dataTypeClasses[typeCombo.getSelectionIndex()];

			// 生成器が変わっていなければ何もしない。
			IGenerator newGenerator = GeneratorUtils.createNewGenerator(selected, this.columnConfig.getColumn());
			// Only the generator classes are compared, so choosing the same type again keeps the
			// existing generator and its settings.
			if(columnConfig.getGenerator().getClass().equals(newGenerator.getClass())) return;

			// 生成器を変更してイベントプッシュする。
			this.columnConfig.setGenerator(newGenerator);
			// A null old value means PropertyChangeSupport always delivers this event to
			// listeners.
			this.propertyChangeSupport.firePropertyChange("DataTypeChanged", null, this.columnConfig);

		} catch(Exception ex) {
			MessageDialogUtil.openCommonError(this.shell, ex);
		} catch(Throwable ex) {
			// This second catch also reports Errors, not just Exceptions.
			MessageDialogUtil.openCommonError(this.shell, ex);
		}
	}
}
