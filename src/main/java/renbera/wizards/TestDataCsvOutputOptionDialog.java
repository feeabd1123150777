/*
 * Shows a modal dialog for choosing CSV output options (charset, line separator, quote character
 * and delimiter) for one test-data table config. Each combo lists display names, and the line
 * separator, quote and delimiter combos keep a parallel array of real values in their data slot,
 * so a selection index maps to a value. createDialogArea builds the combos and then calls
 * setConfigToUI to select the entries matching the config; okPressed writes the chosen values
 * back, so the config changes only when OK is pressed.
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

public class TestDataCsvOutputOptionDialog extends Dialog {

	/**
	 * The config read when the dialog opens and written on OK; edits go straight into this object.
	 */
	private TestDataTableConfig tableConfig;

	private Label charsetLabel;

	private Combo charsetCombo;

	private Label lineSeparatorLabel;

	private Combo lineSeparatorCombo;

	private Label quoteLabel;

	private Combo quoteCombo;

	private Label delimiterLabel;

	private Combo delimiterCombo;

	public TestDataCsvOutputOptionDialog(Shell parentShell, TestDataTableConfig tableConfig) {
		super(parentShell);
		this.tableConfig = tableConfig;
	}

	protected Control createDialogArea(Composite parent) {
		Composite compo = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 10;
		layout.marginBottom = 15;
		compo.setLayout(layout);
		compo.setLayoutData(new GridData());

		charsetLabel = new Label(compo, SWT.NONE);
		GridData grid = new GridData();
		grid.horizontalIndent = 10;
		charsetLabel.setLayoutData(grid);
		charsetLabel.setText("文字コード：");
		charsetCombo = new Combo(compo, SWT.READ_ONLY);
		charsetCombo.setLayoutData(new GridData());
		// Items are the charset names themselves, so the selected text is stored unchanged on OK.
		charsetCombo.setItems(OutputCharset.CHARSETS);
		charsetCombo.select(0);

		Label spacer = new Label(compo, SWT.NONE);
		grid = new GridData();
		grid.horizontalSpan = 2;
		grid.heightHint = 10;
		spacer.setLayoutData(grid);

		lineSeparatorLabel = new Label(compo, SWT.NONE);
		grid = new GridData();
		grid.horizontalIndent = 10;
		lineSeparatorLabel.setLayoutData(grid);
		lineSeparatorLabel.setText("改行コード：");
		lineSeparatorCombo = new Combo(compo, SWT.READ_ONLY);
		lineSeparatorCombo.setLayoutData(new GridData());
		lineSeparatorCombo.setItems(OutputLineSeparator.getSeparatorNames());
		// Holds the separator objects in the same order as their display names, so setConfigToUI
		// can find the matching index.
		lineSeparatorCombo.setData(OutputLineSeparator.SEPARATORS);
		lineSeparatorCombo.select(0);

		Label spacer2 = new Label(compo, SWT.NONE);
		grid = new GridData();
		grid.horizontalSpan = 2;
		grid.heightHint = 10;
		spacer2.setLayoutData(grid);

		quoteLabel = new Label(compo, SWT.NONE);
		grid = new GridData();
		grid.horizontalIndent = 10;
		quoteLabel.setLayoutData(grid);
		quoteLabel.setText("囲み文字：");
		this.quoteCombo = new Combo(compo, SWT.READ_ONLY);
		this.quoteCombo.setLayoutData(new GridData());
		this.quoteCombo.setItems(new String[]{"なし", "\"", "'"});
		// Index 0, the "none" entry, maps to the '\0' character; the array order must match the
		// item labels.
		this.quoteCombo.setData(new char[] {
				'\0',
				'"',
				'\''
		} );

		Label spacer3 = new Label(compo, SWT.NONE);
		grid = new GridData();
		grid.horizontalSpan = 2;
		grid.heightHint = 10;
		spacer3.setLayoutData(grid);

		delimiterLabel = new Label(compo, SWT.NONE);
		grid = new GridData();
		grid.horizontalIndent = 10;
		delimiterLabel.setLayoutData(grid);
		delimiterLabel.setText("区切り文字：");
		delimiterCombo = new Combo(compo, SWT.READ_ONLY);
		delimiterCombo.setLayoutData(new GridData());
		delimiterCombo.setItems(new String[]{"カンマ", "タブ"});
		delimiterCombo.setData(new char[] {
				',',
				'\t'
		} );

		// Runs only after all four combos exist, since it reads their items and data arrays.
		this.setConfigToUI();

		return compo;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("CSVファイル出力オプション");
	}

	private void setConfigToUI() {
		// 文字コード
		String[] charSets = this.charsetCombo.getItems();
		// The loops do not break, so if several entries match the last one is selected; with no
		// match the earlier selection stays, index 0 for charset and line separator.
		for( int i=0; i < charSets.length; i++ ){
			if( charSets[i].equals( this.tableConfig.getOutputFileCharset()) ){
				this.charsetCombo.select( i );
			}
		}
		// 改行コード
		OutputLineSeparator[] lineSeparators = (OutputLineSeparator[]) this.lineSeparatorCombo.getData();
		for( int i=0; i < lineSeparators.length; i++ ){
			if( lineSeparators[i].equals( this.tableConfig.getOutputFileLineSeparator()) ){
				this.lineSeparatorCombo.select( i );
			}
		}
		// 囲み文字
		char[] quoteChars = (char[]) this.quoteCombo.getData();
		for( int i=0; i < quoteChars.length; i++ ){
			if( this.tableConfig.getCsvQuoteChar() == quoteChars[i] ){
				this.quoteCombo.select( i );
			}
		}
		// 区切り文字
		char[] delimiters = (char[]) this.delimiterCombo.getData();
		for( int i=0; i < delimiters.length; i++ ){
			if( this.tableConfig.getCsvDelimiter() == delimiters[i] ){
				this.delimiterCombo.select( i );
			}
		}
	}

	@Override
	protected void okPressed() {
		//  文字コード
		this.tableConfig.setOutputFileCharset( this.charsetCombo.getText() );
		// 行区切り文字
		String lineSepa = this.lineSeparatorCombo.getText();
		// Matches by display name rather than by selection index; if no name matches, the config
		// keeps its old separator.
		for( int i = 0; i < OutputLineSeparator.SEPARATORS.length; i++ ){
			if( OutputLineSeparator.SEPARATORS[i].getDisplayName().equals(lineSepa)){
				this.tableConfig.setOutputFileLineSeparator( OutputLineSeparator.SEPARATORS[i] );
			}
		}
		// 囲み文字
		char[] quoteChars = (char[]) this.quoteCombo.getData();
		// Example: choosing the double-quote entry gives index 1, which stores '"'.
		this.tableConfig.setCsvQuoteChar( quoteChars[ this.quoteCombo.getSelectionIndex() ] );
		// 区切り文字
		char[] delimiters = (char[]) this.delimiterCombo.getData();
		this.tableConfig.setCsvDelimiter( delimiters[ this.delimiterCombo.getSelectionIndex() ] );

		// Called last so the dialog closes with the OK code only after the config is updated.
		super.okPressed();
	}

}
