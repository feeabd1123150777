/*
 * Resizable preview of a StringMatrix, with one column per header, at most MAX_ROWS data rows and
 * only an OK button. Columns are packed to their content after the rows are filled.
 */
package renbera.wizards;

import renbera.util.StringMatrix;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * プレビューしたデータ (最大20件) を表で表示するダイアログです。
 */
public class TestDataPreviewDialog extends Dialog {

	private static final int MAX_ROWS = 20;

	private final StringMatrix previewData;

	public TestDataPreviewDialog(Shell parentShell, StringMatrix previewData) {
		super(parentShell);
		this.previewData = previewData;
		// Adds resizing to the inherited shell style so the table can grow with the window.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("プレビュー");
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		Table table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 700;
		data.heightHint = 400;
		table.setLayoutData(data);
		for (String header : previewData.getHeader()) {
			new TableColumn(table, SWT.NONE).setText(header);
		}
		// Stops at whichever is smaller, the matrix size or MAX_ROWS; e.g. 35 rows shows rows 0 to
		// 19, and 5 rows shows all five.
		for (int r = 0; r < previewData.size() && r < MAX_ROWS; r++) {
			String[] row = previewData.getRow(r);
			TableItem item = new TableItem(table, SWT.NONE);
			for (int c = 0; c < row.length; c++) {
				// Null cells are shown as empty text.
				item.setText(c, row[c] == null ? "" : row[c]);
			}
		}
		for (TableColumn column : table.getColumns()) {
			// Runs after the rows are added, so each column fits its widest header or cell text.
			column.pack();
		}
		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Replaces the default button pair, so OK is the only button and the default one.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
