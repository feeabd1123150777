/*
 * Builds the connection form for a file-based driver: a labelled path field with a browse button,
 * and a read-only field showing the connection URL. Typing into the path field, or choosing a file
 * in the dialog, stores the path under the configured property and then recomputes the shown URL.
 * The property must be written before getConnectionURL is read again, so the URL always reflects
 * the current path.
 */
package renbera.wizards;

import renbera.Messages;
import renbera.model.JDBCDriver;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SQLiteURLSetupControl extends URLSetupControl {

	/**
	 * Key under which the path is stored and read back; it is also the message key for the field's
	 * label.
	 */
	private final String propertyName;

	public SQLiteURLSetupControl(Composite parent, JDBCDriver driver, String propertyName) {
		super(parent, driver);
		this.propertyName = propertyName;
	}

	@Override
	protected void createPart(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		parent.setLayout(layout);

		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.getString(URLSetupControl.class, propertyName));
		final Text dbFilepathText = new Text(parent, SWT.SINGLE | SWT.BORDER);
		dbFilepathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dbFilepathText.setText(getProperty(propertyName));
		Button refBtn = new Button(parent, SWT.NONE);
		GridData grid = new GridData();
		grid.widthHint = 130;
		refBtn.setLayoutData(grid);
		refBtn.setText("参照");
		refBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell());
				// open returns null when the dialog is cancelled, so the field keeps its previous
				// path.
				String filepath = dialog.open();
				if (filepath != null) {
					// Setting the text fires the modify listener added below, so a browsed file
					// updates the property and URL just like typing does.
					dbFilepathText.setText(filepath);
				}
			}
		});

		label = new Label(parent, SWT.NONE);
		label.setText(Messages.getString(URLSetupControl.class, "url"));
		final Text urlText = new Text(parent, SWT.SINGLE | SWT.BORDER);
		urlText.setEditable(false);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning two columns lines the URL field up under the path field plus the button in the
		// three-column grid.
		grid.horizontalSpan = 2;
		urlText.setLayoutData(grid);
		urlText.setText(getConnectionURL());

		// Registered only after urlText exists, because the listener writes the recomputed URL
		// into it.
		dbFilepathText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				putProperty(propertyName, ((Text) event.getSource()).getText());
				urlText.setText(getConnectionURL());
			}
		});
	}

}
