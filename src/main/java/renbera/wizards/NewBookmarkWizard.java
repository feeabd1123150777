/*
 * Collects a new connection in two pages and registers it when the wizard finishes. The connection
 * page edits one Bookmark that is also passed to the schema page, and apply copies its inputs into
 * it when the user moves on or finishes. The schema page reports its selection as a property
 * change, which this wizard keeps in schemaSelection until performFinish stores it on the bookmark
 * and adds the bookmark to the BookmarkCollection singleton. Cancelling, or changing the
 * connection settings in apply, disconnects the bookmark and ignores any failure.
 */
package renbera.wizards;

import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.model.JDBCDriver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * 新しい接続 (ブックマーク) を作るウィザードです。接続の設定と表示するスキーマの選択の2ページです。
 */
public class NewBookmarkWizard extends Wizard implements PropertyChangeListener {

	/** 選べるドライバ */
	private static final JDBCDriver[] DRIVERS = { JDBCDriver.POSTGRESQL, JDBCDriver.SQLITE };

	/**
	 * One instance, filled by ConnectionPage.apply and handed to the schema page, so both pages
	 * work on the same connection settings.
	 */
	private final Bookmark bookmark = new Bookmark();

	private ConnectionPage connectionPage;

	private SchemaSelectionWizardPage schemaPage;

	/**
	 * Stays empty until the schema page fires a change, so finishing without any change stores an
	 * empty selection.
	 */
	private String[] schemaSelection = new String[0];

	public NewBookmarkWizard() {
		setWindowTitle("新しい接続"); //$NON-NLS-1$
	}

	public void addPages() {
		connectionPage = new ConnectionPage();
		schemaPage = new SchemaSelectionWizardPage("schema", bookmark); //$NON-NLS-1$
		// The wizard listens to the schema page so that propertyChange can record the selection
		// performFinish later stores.
		schemaPage.addPropertyChangeListener(this);
		addPage(connectionPage);
		addPage(schemaPage);
	}

	/**
	 * ドライバに合う URL 設定コントロールを作ります。
	 */
	static URLSetupControl createURLSetupControl(Composite parent, JDBCDriver driver) {
		// SQLite gets its own control, and every other driver in DRIVERS uses the one-part
		// control; both receive the driver's property name as the third argument.
		URLSetupControl control = driver == JDBCDriver.SQLITE
				? new SQLiteURLSetupControl(parent, driver, driver.getPropertyName())
				: new BasicOnePartURLSetupControl(parent, driver, driver.getPropertyName());
		// createPart builds the Group and the subclass fields, so the control is usable only after
		// this call.
		control.createPart();
		return control;
	}

	public void propertyChange(PropertyChangeEvent event) {
		// The new value is cast to String[], so the schema page must fire a String array.
		schemaSelection = (String[]) event.getNewValue();
	}

	public boolean performFinish() {
		// Copies the current inputs again to cover edits made after getNextPage last ran; apply
		// also disconnects if the URL, user or password changed.
		connectionPage.apply();
		bookmark.setSchemaSelection(schemaSelection);
		// Registration happens only here; while the connection page is edited, a duplicate name
		// keeps it incomplete through updatePageComplete.
		BookmarkCollection.getInstance().addBookmark(bookmark);
		return true;
	}

	public boolean performCancel() {
		try {
			// The bookmark may hold an open connection; any exception while closing is swallowed,
			// so cancelling is not blocked by it.
			bookmark.disconnect();
		} catch (Exception e) {
			// 閉じるだけ
		}
		return true;
	}

	/**
	 * 接続の設定ページです。
	 */
	private class ConnectionPage extends WizardPage {

		private Text nameText;

		private Combo driverCombo;

		private URLSetupControl[] urlControls;

		private StackLayout urlStack;

		private Text userText;

		private Text passwordText;

		ConnectionPage() {
			super("connection"); //$NON-NLS-1$
			setTitle("接続の設定"); //$NON-NLS-1$
			setDescription("接続名、データベースの種類、接続先、ユーザを入力してください。"); //$NON-NLS-1$
			// The page starts incomplete; only updatePageComplete, run from the listeners below,
			// can mark it complete.
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			Composite container = new Composite(parent, SWT.NONE);
			container.setLayout(new GridLayout(2, false));
			nameText = createText(container, "接続名：", SWT.BORDER); //$NON-NLS-1$
			new Label(container, SWT.NONE).setText("データベース："); //$NON-NLS-1$
			driverCombo = new Combo(container, SWT.READ_ONLY);
			for (JDBCDriver driver : DRIVERS) {
				driverCombo.add(driver.getName());
			}
			// Combo indexes line up with DRIVERS and urlControls throughout, so index 0 matches
			// urlControls[0], which is shown first.
			driverCombo.select(0);
			Composite urlComposite = new Composite(container, SWT.NONE);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 2;
			urlComposite.setLayoutData(data);
			urlStack = new StackLayout();
			urlComposite.setLayout(urlStack);
			// One control per driver, stacked; switching the combo only changes which one is on
			// top, so values typed for another driver are kept.
			urlControls = new URLSetupControl[DRIVERS.length];
			for (int i = 0; i < DRIVERS.length; i++) {
				urlControls[i] = createURLSetupControl(urlComposite, DRIVERS[i]);
				// Every URL edit re-runs updatePageComplete so its placeholder test stays current.
				urlControls[i].addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						updatePageComplete();
					}
				});
			}
			urlStack.topControl = urlControls[0];
			driverCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					urlStack.topControl = urlControls[driverCombo.getSelectionIndex()];
					// The composite must be laid out again for StackLayout to show the new top
					// control.
					urlComposite.layout();
					updatePageComplete();
				}
			});
			userText = createText(container, "ユーザ：", SWT.BORDER); //$NON-NLS-1$
			passwordText = createText(container, "パスワード：", SWT.BORDER | SWT.PASSWORD); //$NON-NLS-1$
			// Only the name field is listened to here; user and password play no part in
			// completeness.
			nameText.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event event) {
					updatePageComplete();
				}
			});
			setControl(container);
		}

		private Text createText(Composite parent, String label, int style) {
			new Label(parent, SWT.NONE).setText(label);
			Text text = new Text(parent, style);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			return text;
		}

		private void updatePageComplete() {
			String name = nameText.getText();
			// Checked first, so a name already in the collection blocks the page whatever the URL
			// is.
			if (BookmarkCollection.getInstance().find(name) != null) {
				setErrorMessage("同じ名前の接続があります。"); //$NON-NLS-1$
				setPageComplete(false);
				return;
			}
			setErrorMessage(null);
			String url = urlControls[driverCombo.getSelectionIndex()].getConnectionURL();
			// Completion needs a non-blank name and a URL with no '{' left. E.g. a pattern with
			// {a} and {b} where only a was entered still contains '{b}', so the page stays
			// incomplete.
			setPageComplete(StringUtils.isNotBlank(name) && !url.contains("{")); //$NON-NLS-1$
		}

		/**
		 * 入力内容をブックマークに設定します。
		 */
		void apply() {
			JDBCDriver driver = DRIVERS[driverCombo.getSelectionIndex()];
			// Taken from the control at the same index as the selected driver in DRIVERS.
			String connect = urlControls[driverCombo.getSelectionIndex()].getConnectionURL();
			// 接続先が変わった場合は、前の接続を閉じる
			if (!connect.equals(bookmark.getConnect()) || !userText.getText().equals(bookmark.getUsername())
					|| !passwordText.getText().equals(bookmark.getPassword())) {
				// performCancel is reused here only to disconnect, and its result is ignored.
				// connect.equals returns false for a null stored value, so a bookmark with no URL
				// yet also takes this branch.
				performCancel();
			}
			bookmark.setName(nameText.getText());
			bookmark.setDriverClassName(driver.getClassName());
			bookmark.setConnect(connect);
			bookmark.setUsername(userText.getText());
			bookmark.setPassword(passwordText.getText());
		}

		public IWizardPage getNextPage() {
			// Inputs are copied before moving on, so the schema page sees the current connection
			// settings.
			apply();
			return super.getNextPage();
		}
	}
}
