/*
 * Second wizard page, where the user picks one output target. The target is either a database
 * insert, with append or clean mode and an ignored-error count, or a CSV/TSV, SQL INSERT or Excel
 * file. createControl builds the widgets, wires listeners and then loads tableConfig into them
 * with setConfigToUI. saveConfig writes the widget state back into the same tableConfig. Only the
 * controls of the selected target are enabled. canStartGeneration tells whether a file target has
 * a non-blank path.
 */
package renbera.wizards;

import renbera.Messages;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.OutputType;
import renbera.ui.OnlyDigitsTextListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * テストデータ生成ウィザード（ステップ２画面: 出力先）
 */
public class TestDataGenerationWizardPage2 extends PropertyChangeWizardPage {

	/** テーブル設定 */
	private TestDataTableConfig tableConfig;

	/** コントロール */
	private Button outputDBRadio;
	private Button cleanInsertButton;
	private Button appendInsertButton;
	private Text ignoreErrorCountText;

	private Button outputCsvRadio;
	private Text csvFileText;
	private Button csvFileSetBtn;
	private Button csvFileOptionBtn;

	private Button outputSqlFileRadio;
	private Text sqlFileText;
	private Button sqlFileSetBtn;
	private Button sqlFileOptionBtn;

	private Button outputExcelRadio;
	private Text excelFileText;
	private Button excelFileSetBtn;

	private Button refDataBtn;

	/**
	 * コンストラクタ
	 *
	 * @param pageName 画面名称
	 * @param testDataTableConfig テスト表レイアウト設定
	 */
	public TestDataGenerationWizardPage2(final String pageName, final TestDataTableConfig testDataTableConfig) {
		super(pageName);

		this.tableConfig = testDataTableConfig;

		setTitle(testDataTableConfig.getTableName());
		// The title is the table name. The description is の followed by the message for key <class
		// name>.description.
		setDescription("の" + Messages.getString(getClass(), "description"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void createControl(final Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 15;
		layout.marginHeight = 20;
		container.setLayout(layout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(container, SWT.NONE);
		label.setText("実行ボタンを押すとデータ生成が開始されます。");

		Group group = new Group(container, SWT.NONE);
		group.setText("出力先");
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout(1, false));

		// データベース
		outputDBRadio = new Button(group, SWT.RADIO);
		outputDBRadio.setText("データベースに登録");
		// Three columns: the two insert radios and an empty padding label fill the first row, so
		// the error-count label and text start the second.
		Composite compo1 = createIndentedComposite(group, 3);
		// These radios live in their own composite, so SWT groups them apart from the four output
		// radios.
		appendInsertButton = new Button(compo1, SWT.RADIO);
		appendInsertButton.setText("追加登録　");
		cleanInsertButton = new Button(compo1, SWT.RADIO);
		cleanInsertButton.setText("全レコードを削除してから登録");
		new Label(compo1, SWT.NONE);
		Label ignoreLabel = new Label(compo1, SWT.NONE);
		ignoreLabel.setText("無視するエラーの件数");
		ignoreErrorCountText = new Text(compo1, SWT.BORDER);
		GridData grid = new GridData();
		grid.widthHint = 60;
		ignoreErrorCountText.setLayoutData(grid);
		ignoreErrorCountText.addKeyListener(new OnlyDigitsTextListener());

		// CSV/TSVファイル
		createSeparator(group);
		outputCsvRadio = new Button(group, SWT.RADIO);
		outputCsvRadio.setText("CSV/TSVファイル");
		Composite compo2 = createIndentedComposite(group, 3);
		// Each file block holds the path text, a browse button and, except for Excel, an options
		// button.
		csvFileText = createFileText(compo2);
		csvFileSetBtn = createFileButton(compo2, csvFileText, new String[] { "*.csv", "*.tsv", "*.txt", "*.*" });
		csvFileOptionBtn = new Button(compo2, SWT.NONE);
		csvFileOptionBtn.setText("オプション");

		// SQLファイル
		createSeparator(group);
		outputSqlFileRadio = new Button(group, SWT.RADIO);
		outputSqlFileRadio.setText("SQLファイル(INSERT文)");
		Composite compo3 = createIndentedComposite(group, 3);
		sqlFileText = createFileText(compo3);
		sqlFileSetBtn = createFileButton(compo3, sqlFileText, new String[] { "*.sql", "*.*" });
		sqlFileOptionBtn = new Button(compo3, SWT.NONE);
		sqlFileOptionBtn.setText("オプション");

		// Excelファイル
		createSeparator(group);
		outputExcelRadio = new Button(group, SWT.RADIO);
		outputExcelRadio.setText("Excelファイル");
		Composite compo4 = createIndentedComposite(group, 3);
		excelFileText = createFileText(compo4);
		excelFileSetBtn = createFileButton(compo4, excelFileText, new String[] { "*.xls", "*.*" });

		refDataBtn = new Button(container, SWT.CHECK);
		refDataBtn.setText("実行後、生成結果データ(ファイル)を参照する");

		setControl(container);
		setListeners();
		setConfigToUI();
	}

	private static Composite createIndentedComposite(Composite parent, int numColumns) {
		Composite compo = new Composite(parent, SWT.NONE);
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalIndent = 20;
		compo.setLayoutData(grid);
		compo.setLayout(new GridLayout(numColumns, false));
		return compo;
	}

	private static void createSeparator(Composite parent) {
		new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private Text createFileText(Composite parent) {
		Text text = new Text(parent, SWT.BORDER);
		GridData grid = new GridData();
		grid.widthHint = 400;
		text.setLayoutData(grid);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Every path edit makes the wizard recheck its buttons, so their state follows the
				// path as it is typed.
				getContainer().updateButtons();
			}
		});
		return text;
	}

	private Button createFileButton(Composite parent, final Text text, final String[] extensions) {
		Button button = new Button(parent, SWT.NONE);
		button.setText(" 参照.. ");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// A save dialog allows a file that does not exist yet. Cancelling returns null and
				// leaves the text unchanged.
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setFilterExtensions(extensions);
				String path = dialog.open();
				if (path != null) {
					text.setText(path);
				}
			}
		});
		return button;
	}

	/**
	 * リスナー設定
	 */
	private void setListeners() {
		csvFileOptionBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The option dialogs get the same tableConfig that this page edits.
				new TestDataCsvOutputOptionDialog(getShell(), tableConfig).open();
			}
		});
		sqlFileOptionBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				new TestDataSqlOutputOptionDialog(getShell(), tableConfig).open();
			}
		});
		// One listener serves all four output radios. SWT fires it for the deselected radio as
		// well as the selected one, and updateEnabled reads all states fresh each time.
		SelectionAdapter radioListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				updateEnabled();
			}
		};
		outputDBRadio.addSelectionListener(radioListener);
		outputCsvRadio.addSelectionListener(radioListener);
		outputSqlFileRadio.addSelectionListener(radioListener);
		outputExcelRadio.addSelectionListener(radioListener);
	}

	/**
	 * 選んだ出力先のコントロールだけを有効にする
	 */
	private void updateEnabled() {
		boolean db = outputDBRadio.getSelection();
		appendInsertButton.setEnabled(db);
		cleanInsertButton.setEnabled(db);
		ignoreErrorCountText.setEnabled(db);
		boolean csv = outputCsvRadio.getSelection();
		csvFileText.setEnabled(csv);
		csvFileSetBtn.setEnabled(csv);
		csvFileOptionBtn.setEnabled(csv);
		boolean sql = outputSqlFileRadio.getSelection();
		sqlFileText.setEnabled(sql);
		sqlFileSetBtn.setEnabled(sql);
		sqlFileOptionBtn.setEnabled(sql);
		boolean excel = outputExcelRadio.getSelection();
		excelFileText.setEnabled(excel);
		excelFileSetBtn.setEnabled(excel);
		// updateButtons is not called while the container has no current page.
		if (getContainer().getCurrentPage() != null) {
			getContainer().updateButtons();
		}
	}

	/**
	 * 選んだ出力先のファイル名のテキスト
	 */
	private Text getFileText() {
		// The path field of the selected file target. null means the database target or no
		// selection.
		if (outputCsvRadio.getSelection()) {
			return csvFileText;
		} else if (outputSqlFileRadio.getSelection()) {
			return sqlFileText;
		} else if (outputExcelRadio.getSelection()) {
			return excelFileText;
		}
		return null;
	}

	/**
	 * 生成を開始できるか (ファイル出力はファイル名が必要)
	 */
	public boolean canStartGeneration() {
		// outputDBRadio is still null before createControl, so generation cannot start yet.
		if (outputDBRadio == null) {
			return false;
		}
		Text fileText = getFileText();
		// The database target needs no path. A file target needs a non-blank path, so "  " fails.
		return fileText == null || StringUtils.isNotBlank(fileText.getText());
	}

	/**
	 * 設定情報保存
	 */
	public void saveConfig() {
		// Insert mode and error count are saved whatever target is chosen.
		tableConfig.setCleanInsertMode(cleanInsertButton.getSelection());
		String ignoreErrorCount = ignoreErrorCountText.getText();
		// NumberUtils.toInt gives 0 for empty or non-numeric text, so "" saves 0.
		tableConfig.setIgnoreErrorCount(NumberUtils.toInt(ignoreErrorCount));
		if (outputDBRadio.getSelection()) {
			tableConfig.setOutputType(OutputType.DATABASE);
		} else if (outputCsvRadio.getSelection()) {
			tableConfig.setOutputType(OutputType.CSV_FILE);
		} else if (outputSqlFileRadio.getSelection()) {
			tableConfig.setOutputType(OutputType.SQL_FILE);
		} else if (outputExcelRadio.getSelection()) {
			tableConfig.setOutputType(OutputType.EXCEL_FILE);
		}
		Text fileText = getFileText();
		// The path comes from the selected file block only. For the database target the stored
		// path becomes null.
		tableConfig.setOutputFilePath(fileText == null ? null : fileText.getText());
	}

	/**
	 * 参照データボタン情報取得
	 *
	 * @return 選択時 true
	 */
	public boolean isRefResult() {
		return refDataBtn.getSelection();
	}

	/**
	 * 設定内容を画面に反映する
	 */
	void setConfigToUI() {
		String outputType = tableConfig.getOutputType();
		// A null stored path becomes empty text.
		String path = tableConfig.getOutputFilePath() == null ? "" : tableConfig.getOutputFilePath();
		outputDBRadio.setSelection(OutputType.DATABASE.equals(outputType));
		outputCsvRadio.setSelection(OutputType.CSV_FILE.equals(outputType));
		outputSqlFileRadio.setSelection(OutputType.SQL_FILE.equals(outputType));
		outputExcelRadio.setSelection(OutputType.EXCEL_FILE.equals(outputType));
		// When no file radio matches the stored type, the path is dropped and the database radio
		// is selected. This covers DATABASE as well as a null or unknown type.
		if (getFileText() != null) {
			getFileText().setText(path);
		} else {
			outputDBRadio.setSelection(true);
		}
		cleanInsertButton.setSelection(tableConfig.isCleanInsertMode());
		// Both insert radios are set, since setSelection on one radio does not clear its sibling.
		appendInsertButton.setSelection(!tableConfig.isCleanInsertMode());
		ignoreErrorCountText.setText(String.valueOf(tableConfig.getIgnoreErrorCount()));
		// Runs last so the enabled states match the radios just set.
		updateEnabled();
	}
}
