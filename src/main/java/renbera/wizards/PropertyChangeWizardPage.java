/*
 * WizardPage base that lets a page report value changes to registered listeners through a
 * PropertyChangeSupport whose source is the page itself.
 */
package renbera.wizards;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.jface.wizard.WizardPage;

/**
 * 変更をリスナ (ウィザード) に知らせるウィザードページです。
 */
public abstract class PropertyChangeWizardPage extends WizardPage {

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	protected PropertyChangeWizardPage(String pageName) {
		super(pageName);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// PropertyChangeSupport sends no event when old and new values are equal and non-null.
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
