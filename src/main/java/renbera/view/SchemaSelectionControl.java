/*
 * Lets the user show either all schemas of a bookmark, via a check button, or only those checked
 * in a table. The table is refilled from the database each time the control becomes visible, with
 * the bookmark's saved selection pre-checked. Changes to the button or the table fire a
 * schemaSelection property change. A refill after a successful connection fires it too. Its new
 * value is always the current getSchemaSelection result.
 */
package renbera.view;

import renbera.model.Bookmark;
import renbera.model.Schema;
import renbera.ui.dialog.ConnectionUtil;
import renbera.log.QuantumLog;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * ブックマークのツリーに表示するスキーマを選ぶコントロールです。表示されたときにスキーマを読みます。
 */
public class SchemaSelectionControl extends Composite {

	private final Bookmark bookmark;

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private final Button allButton;

	private final Table schemaTable;

	public SchemaSelectionControl(Composite parent, Bookmark bookmark) {
		super(parent, SWT.NONE);
		this.bookmark = bookmark;
		setLayout(new GridLayout(1, false));
		allButton = new Button(this, SWT.CHECK);
		allButton.setText("すべてのスキーマを表示する"); //$NON-NLS-1$
		// An empty saved selection means all schemas, so the button starts selected and the table
		// disabled.
		allButton.setSelection(bookmark.getSchemaSelection().length == 0);
		new Label(this, SWT.NONE).setText("表示するスキーマ："); //$NON-NLS-1$
		schemaTable = new Table(this, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		schemaTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		schemaTable.setEnabled(!allButton.getSelection());
		allButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				schemaTable.setEnabled(!allButton.getSelection());
				fireSelectionChanged();
			}
		});
		schemaTable.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				fireSelectionChanged();
			}
		});
	}

	/**
	 * 表示されるたびに、いまの接続先のスキーマを読み直します。
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The table is cleared on both show and hide; it is filled only when shown.
		schemaTable.removeAll();
		// Schemas are listed only when a connection can be made. Otherwise the table stays empty
		// and no event fires.
		if (visible && new ConnectionUtil().connect(bookmark, getShell()) != null) {
			try {
				List<String> selection = Arrays.asList(bookmark.getSchemaSelection());
				for (Schema schema : bookmark.getSchemas()) {
					TableItem item = new TableItem(schemaTable, SWT.NONE);
					item.setText(schema.getName());
					item.setChecked(selection.contains(schema.getName()));
				}
			} catch (Exception e) {
				QuantumLog.getInstance().error(e.getMessage(), e);
			}
			fireSelectionChanged();
		}
	}

	/**
	 * @return 選んだスキーマ名。すべての場合は空
	 */
	public String[] getSchemaSelection() {
		List<String> names = new ArrayList<String>();
		for (TableItem item : schemaTable.getItems()) {
			// With the all button selected every item is skipped, so the result is empty. Example:
			// the button off with public and sales checked gives [public, sales].
			if (!allButton.getSelection() && item.getChecked()) {
				names.add(item.getText());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	private void fireSelectionChanged() {
		// With a null old value, PropertyChangeSupport always fires, even when the array equals
		// the previous one.
		propertyChangeSupport.firePropertyChange("schemaSelection", null, getSchemaSelection()); //$NON-NLS-1$
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
