/*
 * A modal JFace dialog that edits the output character set and line separator of one
 * TestDataTableConfig. createDialogArea builds two read-only combos, fills them from OutputCharset
 * and OutputLineSeparator and selects the first entry, then setConfigToUI switches each to the
 * config's current value. Only okPressed writes the chosen values back into that same config
 * object before the dialog closes.
 */
package renbera.wizards;

import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.OutputCharset;
import renbera.generator.cnst.OutputLineSeparator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class TestDataSqlOutputOptionDialog extends Dialog {

	/**
	 * Shared with the caller and changed in place on OK, so the caller sees the new values without
	 * reading them from the dialog.
	 */
	private TestDataTableConfig tableConfig;

	private Label charsetLabel;
	private Combo charsetCombo;
	private Label lineSeparatorLabel;
	private Combo lineSeparatorCombo;

	public TestDataSqlOutputOptionDialog(Shell parentShell, TestDataTableConfig tableConfig) {
		super(parentShell);
		this.tableConfig = tableConfig;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite compo = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 10;
		layout.marginBottom = 15;

		compo.setLayout(layout);
		compo.setLayoutData(new GridData());

		// 文字コード

		charsetLabel = new Label(compo, SWT.NONE);
		GridData grid = new GridData();
		grid.horizontalIndent = 10;
		charsetLabel.setLayoutData(grid);
		charsetLabel.setText("文字コード：");

		charsetCombo = new Combo(compo, SWT.READ_ONLY);
		charsetCombo.setLayoutData(new GridData());
		charsetCombo.setItems(OutputCharset.CHARSETS);
		// Fallback selection; it stays only if setConfigToUI finds no matching value in the
		// config.
		charsetCombo.select(0);

		Label spacer = new Label(compo, SWT.NONE);
		grid = new GridData();
		grid.horizontalSpan = 2;
		grid.heightHint = 10;
		spacer.setLayoutData(grid);

		// 改行コード

		lineSeparatorLabel = new Label(compo, SWT.NONE);
		grid = new GridData();
		grid.horizontalIndent = 10;
		lineSeparatorLabel.setLayoutData(grid);
		lineSeparatorLabel.setText("改行コード：");

		lineSeparatorCombo = new Combo(compo, SWT.READ_ONLY);
		lineSeparatorCombo.setLayoutData(new GridData());
		lineSeparatorCombo.setItems(OutputLineSeparator.getSeparatorNames());
		// The separator objects ride on the combo so setConfigToUI can match by position, which
		// assumes getSeparatorNames lists names in the same order as SEPARATORS.
		lineSeparatorCombo.setData(OutputLineSeparator.SEPARATORS);
		lineSeparatorCombo.select(0);

		// Must run after both combos are filled, because it reads their items and attached data.
		setConfigToUI();

		return compo;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("SQLファイル出力オプション");
	}

	private void setConfigToUI() {
		String[] charSets = charsetCombo.getItems();
		for (int i = 0; i < charSets.length; i++) {
			// A null or unknown charset matches nothing and keeps the first entry; if names
			// repeat, the last match wins.
			if (charSets[i].equals(tableConfig.getOutputFileCharset())) {
				charsetCombo.select(i);
			}
		}
		OutputLineSeparator[] lineSeparators = (OutputLineSeparator[]) lineSeparatorCombo.getData();
		for (int i = 0; i < lineSeparators.length; i++) {
			if (lineSeparators[i].equals(tableConfig.getOutputFileLineSeparator())) {
				lineSeparatorCombo.select(i);
			}
		}
	}

	@Override
	protected void okPressed() {
		tableConfig.setOutputFileCharset(charsetCombo.getText());
		String lineSepa = lineSeparatorCombo.getText();
		for (int i = 0; i < OutputLineSeparator.SEPARATORS.length; i++) {
			// Maps the shown name back to its separator object; with no match the config keeps its
			// previous separator.
			if (OutputLineSeparator.SEPARATORS[i].getDisplayName().equals(lineSepa)) {
				tableConfig.setOutputFileLineSeparator(OutputLineSeparator.SEPARATORS[i]);
			}
		}
		// Called last because closing disposes the combos, after which their text can no longer be
		// read.
		super.okPressed();
	}
}
