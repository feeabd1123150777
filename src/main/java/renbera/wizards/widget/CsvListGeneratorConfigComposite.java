/*
 * Builds the settings form for values taken from a column of a CSV file: file path, separator,
 * data start row, target column and random or sequential picking. createConfigDetailPart creates
 * the controls and then attaches listeners, so setConfigToForm, saveConfig and validate must run
 * after it. The form shows row and column numbers starting at 1, while the type stores the column
 * index starting at 0, so setConfigToForm adds one and saveConfig subtracts one. A preview button
 * reads up to twenty values of the chosen column from the file and shows them in
 * DBDataTypeConfirmDialog. Partial-conversion controls depend on TestDataConversionWizard being
 * available.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.ICsvType;
import renbera.generator.types.IPartialConversion;
import renbera.log.QuantumLog;
import renbera.ui.OnlyDigitsTextListener;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.util.StringUtil;
import renbera.util.io.CSVReader;
import renbera.wizards.TestDataConversionWizard;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * CSVから選択の項目設定UIのComposite。
 */
public class CsvListGeneratorConfigComposite extends
		AbstractGeneratorConfigComposite {

	private Button fileSetBtn;
	private Text fileText;
	private Button separatorRadioComma;
	private Button separatorRadioTab;
	private Text columnIndexText;
	private Button methodRadioRandom;
	private Button methodRadioSeq;
	private Button showDataBtn;
	/**
	 * Start row is typed as a 1-based line number of the file.
	 */
	private Text startRowText;

	public CsvListGeneratorConfigComposite(Composite parent, int style,
			TestDataColumnConfig columnConfig) {
		super(parent, style, columnConfig);
	}

	@Override
	public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig  testDataColumnConfig) {

		// ファイル選択
		Group group = new Group(this, SWT.NONE);
		group.setText("参照ファイル");
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(grid);
		group.setLayout(new GridLayout(2, false));
		fileText = new Text(group, SWT.BORDER);
		grid = new GridData();
		// A fixed width hint keeps long paths from stretching the group.
		grid.widthHint = 340;
		fileText.setLayoutData(grid);
		fileSetBtn = new Button(group, SWT.NONE);
		fileSetBtn.setText("　参照　");
		grid = new GridData();
		fileSetBtn.setLayoutData(grid);

		// セパレータ
		group = new Group(this, SWT.NONE);
		group.setText("区切り文字");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(grid);
		group.setLayout(new GridLayout(2, false));
		separatorRadioComma = new Button(group, SWT.RADIO);
		separatorRadioComma.setText("カンマ");
		grid = new GridData();
		grid.horizontalIndent = 5;
		separatorRadioComma.setLayoutData(grid);
		separatorRadioTab = new Button(group, SWT.RADIO);
		separatorRadioTab.setText("タブ");

		// データ開始行・カラムインデックス
		Composite compo2 = new Composite(this, SWT.NONE);
		grid = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		compo2.setLayoutData(grid);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		compo2.setLayout(layout);

		group = new Group(compo2, SWT.NONE);
		group.setText("データ開始行");
		grid = new GridData();
		grid.widthHint = 110;
		grid.heightHint = 38;
		group.setLayoutData(grid);
		group.setLayout(new GridLayout(2, false));
		startRowText = new Text(group, SWT.BORDER | SWT.RIGHT);
		startRowText.addKeyListener(new OnlyDigitsTextListener());
		grid = new GridData();
		grid.widthHint = 30;
		grid.horizontalIndent = 5;
		startRowText.setLayoutData(grid);
		Label label = new Label(group, SWT.NONE);
		label.setText("行目");

		Group methodGroup = new Group(compo2, SWT.NONE);
		methodGroup.setText("対象列");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		methodGroup.setLayoutData(grid);
		methodGroup.setLayout(new GridLayout(3, false));
		// Target column is entered 1-based, so "1" means the first field of a line.
		columnIndexText = new Text(methodGroup, SWT.BORDER | SWT.RIGHT);
		columnIndexText.addKeyListener(new OnlyDigitsTextListener());
		grid = new GridData();
		grid.widthHint = 30;
		columnIndexText.setLayoutData(grid);
		Label label1 = new Label(methodGroup, SWT.NONE);
		label1.setText("列目　");
		// Opens the preview built in setListeners using the current, unsaved form values.
		showDataBtn = new Button(methodGroup, SWT.NONE);
		showDataBtn.setText("データ確認");

		// 生成方法
		methodGroup = new Group(this, SWT.NONE);
		methodGroup.setText("生成方法");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		methodGroup.setLayoutData(grid);
		methodGroup.setLayout(new GridLayout(2, false));

		methodRadioRandom = new Button(methodGroup, SWT.RADIO);
		methodRadioRandom.setText("ランダム");
		grid = new GridData();
		grid.horizontalIndent = 5;
		methodRadioRandom.setLayoutData(grid);
		methodRadioSeq = new Button(methodGroup, SWT.RADIO);
		methodRadioSeq.setText("シーケンシャル");

		if (isPartialConvertConfigEnable()) {
			super.createPartialConvertUI();
		}

		createOtherTableSyncUpdateButton();
		setListeners();
	}

	@Override
	public void saveConfig() {

		ICsvType dataType = (ICsvType) this.columnConfig.getTestDataType();

		String sameDataLoopCount = this.sameDataUseCountText.getText();
		dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));

		String path = fileText.getText();
		// A blank path leaves the type's stored path unchanged rather than clearing it.
		if (StringUtils.isNotBlank(path)) {
			dataType.setFilePath(path);
		}
		// Converts the 1-based entry to the stored 0-based index, for example "3" is stored as 2.
		dataType.setColumnIndex(Integer.parseInt(columnIndexText.getText()) - 1);
		String startRow = startRowText.getText();
		// Non-digit text keeps the previously stored start row instead of throwing.
		if (NumberUtils.isDigits(startRow)) {
			dataType.setStartRow(Integer.parseInt(startRow));
		}

		// Any state other than comma selected, including no radio selected, saves a tab separator.
		if (separatorRadioComma.getSelection()) {
			dataType.setSeparator(",");
		} else {
			dataType.setSeparator("\t");
		}
		dataType.setSequential(methodRadioSeq.getSelection());
		
		if (isPartialConvertConfigEnable()) {
			super.savePartialConv((IPartialConversion) dataType);
		}
	}

	@Override
	public void setConfigToForm() {

		ICsvType dataType = (ICsvType) this.columnConfig.getTestDataType();
		sameDataUseCountText.setText(String.valueOf(dataType
				.getSameDataUseCount()));
		String path = dataType.getFilePath();
		if (path != null) {
			fileText.setText(path);
		}
		// Adds one back so a stored index of 2 is shown as 3.
		columnIndexText.setText(String.valueOf(dataType.getColumnIndex() + 1));
		startRowText.setText(String.valueOf(dataType.getStartRow()));

		// A stored separator other than comma or tab selects neither radio button, and a later
		// save then writes a tab.
		if (",".equals(dataType.getSeparator())) {
			separatorRadioComma.setSelection(true);
		} else if ("\t".equals(dataType.getSeparator())) {
			separatorRadioTab.setSelection(true);
		}
		if (dataType.isSequential()) {
			methodRadioSeq.setSelection(true);
		} else {
			methodRadioRandom.setSelection(true);
		}
		if (isPartialConvertConfigEnable()) {
			super.setPartialConvConfigToForm();
		}
	}

	@Override
	public String validate() {
		String filePath = fileText.getText();
		// Checks run in order and the first failure's message is returned; null means all passed.
		if (StringUtils.isBlank(filePath)) {
			return "参照ファイルを入力してください。";
		}
		// Only existence is checked here; the preview separately requires the file to be readable.
		File file = new File(filePath);
		if (!file.exists()) {
			return "参照ファイルが存在しません。";
		}
		String columnIndex = columnIndexText.getText();
		if (StringUtils.isBlank(columnIndex)) {
			return "対象列を入力してください。";
		}
		// isDigits rejects empty text and signs, and "0" is refused because the column is 1-based.
		if (!NumberUtils.isDigits(columnIndex) || "0".equals(columnIndex)) {
			return "対象列に1以上の数値を入力してください。";
		}
		String startRow = startRowText.getText();
		if (StringUtils.isBlank(startRow)) {
			return "対象列を入力してください。";
		}
		if (!NumberUtils.isDigits(startRow) || "0".equals(startRow)) {
			return "データ開始行に1以上の数値を入力してください。";
		}


		if (isPartialConvertConfigEnable()) {
			return super.validatePartialConv();
		}
		return null;
	}

	private void setListeners() {
		// ファイルの選択
		fileSetBtn.addSelectionListener(new SelectionAdapter() {
			// FileDialog.open returns null when the user cancels, so the field is only changed on
			// a chosen path.
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(
						CsvListGeneratorConfigComposite.this.getShell(),
						SWT.OPEN);
				String path = dialog.open();
				if (path != null) {
					fileText.setText(path);
				}
			}
		});

		// データ確認
		showDataBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {	
					String path = fileText.getText();
					if (StringUtil.isBlank(path)) {
						return;
					}
					List<String> valueList = new ArrayList<String>();
					File file = new File(path);
					// An unreadable file ends the preview silently without a message.
					if (!file.canRead()) {
						return;
					}
					String separator = "";
					if (separatorRadioComma.getSelection()) {
						separator = ",";
					} else {
						separator = "\t";
					}
					String startRowString = startRowText.getText();
					if (StringUtils.isBlank(startRowString)) {
						return;
					}
					// Converts the 1-based start row into a count of lines to skip, for example
					// start row 3 skips two lines.
					int startRow = Integer.parseInt(startRowString) - 1;
					
					// Fields are split on the selected separator, with double quotes as the quote
					// character.
					CSVReader reader = new CSVReader(new FileReader(file), separator, "\"");
					for (int x = 0; x < startRow; x++) {
						reader.readNext();//データ開始行まで進める
					}
					String[] oneLineValues;
					int i = 0;
					String colIdxText = columnIndexText.getText();
					if (StringUtil.isBlank(colIdxText)) {
						reader.close();
						return;
					}
					// Same 1-based to 0-based conversion as saveConfig, so the preview reads the
					// column that would be saved.
					int columnIndex = Integer.parseInt(colIdxText) - 1;
					// 対象列を持たない行に達したら読み込みを終える
					while (null != (oneLineValues = reader.readNext())
							&& oneLineValues.length > columnIndex) {
						valueList.add(oneLineValues[columnIndex]);
						QuantumLog.getInstance().debug(String.valueOf(i) + ":" + valueList.get(i));
						i++;

						// At most twenty values are collected, matching the dialog's display
						// limit.
						if (20 == valueList.size()) {
							break;
						}
					}
					reader.close();
					String[] values = valueList.toArray(new String[valueList
							.size()]);
					// No dialog opens when no value was read.
					if (values.length > 0) {
						DBDataTypeConfirmDialog dialog = new DBDataTypeConfirmDialog(
								CsvListGeneratorConfigComposite.this.getShell(),
								values);
						dialog.open();
					}
				} catch (Exception ex) {
					MessageDialogUtil.openCommonError(
							CsvListGeneratorConfigComposite.this.getShell(), ex);
				}
			}
		});
	}

	@Override
	public boolean isSameDataUseCountEnable() {
		return true;
	}

	@Override
	public boolean isPartialConvertConfigEnable() {
		// Static availability check shared by the creation, loading, saving and validation of
		// partial-conversion controls.
		if (TestDataConversionWizard.isAvailable()) {
			return true;
		}
		return false;
	}
}
