/*
 * Wizard page that hosts a schema selection control for a bookmark and re-fires each property
 * change from that control as its own, so listeners on the page see the control's changes. The
 * listener is kept so dispose can detach it.
 */
package renbera.wizards;

import renbera.Messages;
import renbera.model.Bookmark;
import renbera.view.SchemaSelectionControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

public class SchemaSelectionWizardPage extends PropertyChangeWizardPage {

	private final Bookmark bookmark;

	private SchemaSelectionControl control;

	private PropertyChangeListener listener;

	protected SchemaSelectionWizardPage(String pageName, Bookmark bookmark) {
		super(pageName);
		this.bookmark = bookmark;
		setTitle(Messages.getString(getClass(), "title"));
		setDescription(Messages.getString(getClass(), "description"));
	}

	public void createControl(Composite parent) {
		control = new SchemaSelectionControl(parent, bookmark);
		control.addPropertyChangeListener(listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
			}
		});
		setControl(control);
	}

	/**
	 * listener is set only once createControl has run, so the check skips removal when no control
	 * was ever built.
	 */
	public void dispose() {
		if (listener != null) {
			control.removePropertyChangeListener(listener);
		}
		super.dispose();
	}

}
