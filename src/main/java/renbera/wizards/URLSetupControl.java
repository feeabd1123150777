/*
 * Base composite that turns a driver's URL pattern into a connection URL by replacing {name}
 * variables with values that subclasses store through putProperty. createPart must be called after
 * construction to build the Group and the subclass fields. Each putProperty fires a connectionURL
 * change carrying the old and new URL, and NewBookmarkWizard uses it to re-check its page.
 */
package renbera.wizards;

import renbera.model.JDBCDriver;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * 新しい接続のウィザードで、ドライバの URL パターンの変数を入力して接続 URL を作るコントロールです。
 */
public abstract class URLSetupControl extends Composite {

	private final JDBCDriver driver;

	private final Map<String, String> properties = new HashMap<String, String>();

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public URLSetupControl(Composite parent, JDBCDriver driver) {
		super(parent, SWT.NONE);
		this.driver = driver;
		setLayout(new FillLayout());
	}

	/**
	 * 接続 URL のグループを作ります。
	 */
	public void createPart() {
		Group group = new Group(this, SWT.NONE);
		group.setText(driver.getName());
		createPart(group);
	}

	protected abstract void createPart(Composite parent);

	protected String getProperty(String name) {
		// Unset variables read as an empty string, so subclasses never get null here.
		String value = properties.get(name);
		return value == null ? "" : value; //$NON-NLS-1$
	}

	protected void putProperty(String name, String value) {
		// The URL is read before the put so listeners get both versions; if the URL does not
		// change, no event is sent.
		String oldUrl = getConnectionURL();
		properties.put(name, value);
		propertyChangeSupport.firePropertyChange("connectionURL", oldUrl, getConnectionURL()); //$NON-NLS-1$
	}

	public String getConnectionURL() {
		String url = driver.getUrlPattern();
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			// Only stored names are replaced, and unset variables stay as {name}; e.g. with {a}
			// and {b} in the pattern and only a stored, {b} remains.
			url = url.replace("{" + entry.getKey() + "}", entry.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return url;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
