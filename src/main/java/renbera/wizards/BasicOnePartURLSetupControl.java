/*
 * URL setup control with a single editable connection property. It shows a label and text field
 * for that property, plus a read-only field with the connection URL, and editing the property text
 * stores the new value and refreshes the URL shown.
 */
package renbera.wizards;

import renbera.Messages;
import renbera.model.JDBCDriver;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * データベースURL設定コントロールのひな形(1項目だけパラメータとするタイプ用)
 * 
 */
public class BasicOnePartURLSetupControl extends URLSetupControl
{
	/**
	 * Key used both for the label message and for getProperty and putProperty.
	 */
	private final String propertyName;

	/**
	 * コンストラクタ。
	 * 
	 * @param parent	親Composite
	 * @param jdbcDriver	JDBCドライバ情報
	 * @param propertyName	パラメータとするプロパティ名
	 **/
	public BasicOnePartURLSetupControl(Composite parent, JDBCDriver jdbcDriver, String propertyName)
	{
		super(parent, jdbcDriver);
		this.propertyName = propertyName;
	}

	/**
	 * コントロール群を作成します。
	 * 
	 * @param parent	親Composite
	 **/
	@Override
	protected void createPart(Composite parent)
	{
		GridLayout layout = new GridLayout();
		// Two columns put each label beside its field.
		layout.numColumns = 2;
		parent.setLayout(layout);

		Label label;
		GridData gridData;
		Text databaseNameText;
		Text urlText;

		//データベース名
		{
			label = new Label(parent, SWT.NONE);
			label.setText(Messages.getString(URLSetupControl.class, propertyName));

			databaseNameText = new Text(parent, SWT.BORDER | SWT.SINGLE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			databaseNameText.setLayoutData(gridData);
			// The field is filled before the modify listener is attached, so the initial text does
			// not trigger putProperty.
			databaseNameText.setText(getProperty(propertyName));
		}

		//URL
		{
			label = new Label(parent, SWT.NONE);
			label.setText(Messages.getString(URLSetupControl.class, "url"));

			urlText = new Text(parent, SWT.BORDER | SWT.SINGLE);
			// The URL field is read-only, so it changes only through edits to the property field.
			urlText.setEditable(false);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			urlText.setLayoutData(gridData);
			urlText.setText(getConnectionURL());
		}

		databaseNameText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent event)
			{
				// On every change the new value is stored first, and the URL field is refreshed
				// only after that.
				putProperty(propertyName, ((Text)event.getSource()).getText());
				//urlを再設定
				urlText.setText(getConnectionURL());
			}
		});
	}
}
