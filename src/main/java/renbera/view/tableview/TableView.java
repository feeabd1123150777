/*
 * Eclipse view that shows each query result of SQLResultSetCollection on its own closable tab.
 * Each tab has a page table, a row-range label and previous and next buttons. On creation it opens
 * tabs for the results already collected and then listens for new ones. Closing a tab removes its
 * result from the collection. Paging asks the SQLStandardResultSetResults to move, then refills
 * the same widgets with fill.
 */
package renbera.view.tableview;

import renbera.log.QuantumLog;
import renbera.sql.SQLResultSetCollection;
import renbera.sql.SQLResultSetResults;
import renbera.sql.SQLStandardResultSetResults;
import renbera.util.connection.NotConnectedException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

/**
 * 検索結果を1ページずつ表示するビューです。結果ごとにタブを作ります。
 */
public class TableView extends ViewPart implements PropertyChangeListener {

	public static final String ID = "renbera.view.tableview.TableView"; //$NON-NLS-1$

	/** 1ページの行数の設定名 */
	public static final String NUMBER_OF_ROWS_PREFERENCE_NAME = "renbera.tableview.numberOfRows"; //$NON-NLS-1$

	/** 1ページの行数の既定値 */
	public static final int DEFAULT_NUMBER_OF_ROWS = 200;

	private CTabFolder tabFolder;

	public void createPartControl(Composite parent) {
		tabFolder = new CTabFolder(parent, SWT.BORDER | SWT.CLOSE);
		for (SQLResultSetResults results : SQLResultSetCollection.getInstance().getResultSets()) {
			addTab(results);
		}
		// The listener is registered after the existing results get tabs, so those are not added a
		// second time through events.
		SQLResultSetCollection.getInstance().addPropertyChangeListener(this);
	}

	public void dispose() {
		// Deregistered first so the shared collection keeps no reference to a disposed view.
		SQLResultSetCollection.getInstance().removePropertyChangeListener(this);
		super.dispose();
	}

	public void propertyChange(final PropertyChangeEvent event) {
		// Events without a new value are ignored, and nothing is added once the tab folder is
		// disposed.
		if (event.getNewValue() != null && !tabFolder.isDisposed()) {
			// syncExec creates the tab on the UI thread, whichever thread fired the event.
			tabFolder.getDisplay().syncExec(new Runnable() {
				public void run() {
					addTab((SQLResultSetResults) event.getNewValue());
				}
			});
		}
	}

	private void addTab(final SQLResultSetResults results) {
		final CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		// Results without an entity are labelled with the bookmark name. The tooltip shows the
		// query.
		item.setText(results.getEntity() == null ? results.getBookmark().getName()
				: results.getEntity().getQualifiedName());
		item.setToolTipText(results.getQuery());
		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		final Table table = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		// The table spans all three grid columns. The label and the two buttons share the row
		// below.
		data.horizontalSpan = 3;
		table.setLayoutData(data);
		final Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final Button previous = new Button(composite, SWT.PUSH);
		previous.setText("前へ"); //$NON-NLS-1$
		final Button next = new Button(composite, SWT.PUSH);
		next.setText("次へ"); //$NON-NLS-1$
		SelectionAdapter pager = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The cast holds because fill disables both buttons for any other result type, and
				// disabled buttons fire no selection.
				SQLStandardResultSetResults standard = (SQLStandardResultSetResults) results;
				try {
					if (e.widget == next) {
						standard.nextPage(results.getBookmark().getConnection());
					} else {
						standard.previousPage(results.getBookmark().getConnection());
					}
				} catch (SQLException | NotConnectedException ex) {
					QuantumLog.getInstance().error(ex.getMessage(), ex);
				}
				fill(results, table, label, previous, next);
			}
		};
		previous.addSelectionListener(pager);
		next.addSelectionListener(pager);
		fill(results, table, label, previous, next);
		item.setControl(composite);
		tabFolder.setSelection(item);
		// When the tab closes, its result leaves the collection and its page composite is
		// disposed.
		item.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				SQLResultSetCollection.getInstance().removeSQLResultSet(results);
				composite.dispose();
			}
		});
	}

	private static void fill(SQLResultSetResults results, Table table, Label label, Button previous, Button next) {
		table.removeAll();
		// Results that are not standard result sets get an empty table with paging disabled.
		if (!(results instanceof SQLStandardResultSetResults)) {
			previous.setEnabled(false);
			next.setEnabled(false);
			return;
		}
		SQLStandardResultSetResults standard = (SQLStandardResultSetResults) results;
		// Columns are created on the first fill only; later page fills replace just the rows.
		if (table.getColumnCount() == 0) {
			for (String name : standard.getColumnNames()) {
				TableColumn column = new TableColumn(table, SWT.NONE);
				column.setText(name);
			}
		}
		for (SQLResultSetResults.Row row : standard.getRows()) {
			TableItem item = new TableItem(table, SWT.NONE);
			for (int i = 0; i < standard.getColumnNames().length; i++) {
				// Row.get counts from 1 while table columns count from 0, hence i + 1. SQL NULL
				// shows through the NULL marker's toString.
				item.setText(i, row.get(i + 1).toString());
			}
		}
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		// Example: start 200 with 200 rows of 450 gives "201 - 400 / 450 件". An empty page shows 0
		// as the first number.
		int from = standard.getRowCount() == 0 ? 0 : standard.getStart() + 1;
		label.setText(from + " - " + (standard.getStart() + standard.getRowCount()) + " / " //$NON-NLS-1$ //$NON-NLS-2$
				+ standard.getTotalNumberOfRows() + " 件"); //$NON-NLS-1$
		previous.setEnabled(standard.hasPreviousPage());
		next.setEnabled(standard.hasNextPage());
	}

	public void setFocus() {
		tabFolder.setFocus();
	}
}
