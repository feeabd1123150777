/*
 * Shows a list of string values, at most twenty, in a JFace dialog with a single close button. It
 * is opened with sample column values so the user can confirm the data before generating.
 */
package renbera.wizards.widget;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * データを一覧表示する確認ダイアログ。
 *
 */
public class DBDataTypeConfirmDialog extends Dialog {

	/**
	 * 表示するデータ。
	 */
	String[] values;

	/**
	 * コンストラクタ。
	 *
	 * @param parentShell 親シェル
	 * @param values 表示するデータ
	 */
	public DBDataTypeConfirmDialog(Shell parentShell, String[] values) {
		super(parentShell);
		this.values = values;
	}

	/**
	 * Overriding createContents replaces JFace's default dialog area and button bar with this list
	 * and the custom close button.
	 */
	protected Control createContents(Composite parent) {
		parent.setLayout(new GridLayout());

		// MULTI and V_SCROLL let the user select rows and scroll when the list is taller than the
		// dialog.
		List list = new List(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		// 表示は最大20件まで
		int length = values.length;
		// Input longer than twenty values is cut off; for example 35 values show only the first
		// 20.
		if (20 < length) {
			length = 20;
		}
		for (int i = 0; i < length; i++) {
			list.add(values[i]);
		}
		GridData grid = new GridData();
		grid.widthHint = 300;
		list.setLayoutData(grid);

		Button closeBtn = new Button(parent, SWT.NONE);
		grid = new GridData(GridData.HORIZONTAL_ALIGN_END);
		grid.widthHint = 120;
		closeBtn.setLayoutData(grid);
		closeBtn.setText("閉じる");
		// Focus starts on the close button so Enter closes the dialog.
		closeBtn.setFocus();

		closeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				DBDataTypeConfirmDialog.this.close();
			}
		});

		// The list is returned as the dialog's contents control.
		return list;
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText("データ確認");
	}
}
