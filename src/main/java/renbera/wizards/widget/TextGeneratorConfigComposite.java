/*
 * Builds the form for a text test data column. It covers the character kind, the byte size (either
 * a random min–max range or a fixed size), a prefix and suffix, and a NULL percentage, plus
 * partial-conversion widgets when TestDataConversionWizard reports that it is available.
 * createConfigDetailPart creates the widgets and the listeners, and setConfigToForm fills them
 * from the column's ITextType. validate checks the input against the column size and the prefix
 * and suffix bytes, and saveConfig writes the values back. The same availability check guards the
 * partial-conversion steps in all four methods, so those widgets are only built, shown, validated
 * and saved together.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.CharacterKind;
import renbera.generator.types.IPartialConversion;
import renbera.generator.types.ITextType;
import renbera.model.Column;
import renbera.ui.OnlyDigitsTextListener;
import renbera.util.ByteUtil;
import renbera.wizards.TestDataConversionWizard;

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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TextGeneratorConfigComposite extends AbstractGeneratorConfigComposite{

	/** 文字種別：アルファベット */
	private Button methodRadioAlpha;
	/** 文字種別：アルファベット＋数字  */
	private Button methodRadioAlphaNum;
	/** 文字種別：ひらがな */
	private Button methodRadioHiragana;
	/** 文字種別：カタカナ */
	private Button methodRadioKatakana;

	/** バイト数：ランダム */
	private Button bytesRandomRadio;
	/** バイト数：ランダム最小バイト数 */
	private Text randomMinByteSizeText;
	/** バイト数：ランダム最大バイト数 */
	private Text randomMaxByteSizeText;
	/** バイト数：固定  */
	private Button bytesStaticRadio;
	/** バイト数：固定値テキストボックス */
	private Text staticByteSizeText;

	/** 固定値：プリフィックス */
	private Text prefixText;
	/** 固定値：サフィックス */
	private Text suffixText;

	/**  NULL確率 */
	private Text nullText;

	public TextGeneratorConfigComposite(Composite composite, int style,
			TestDataColumnConfig columnConfig) {
		super(composite, style, columnConfig);
	}

	@Override
	public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {

		// ▶ 文字種別
		Group methodGroup = new Group(this, SWT.NONE);
		methodGroup.setText("文字種別");
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		// The group spans three columns of the parent grid.
		grid.horizontalSpan = 3;
		methodGroup.setLayoutData(grid);
		methodGroup.setLayout(new GridLayout(4, false));

		methodRadioAlpha = new Button(methodGroup, SWT.RADIO);
		methodRadioAlpha.setText("アルファベット");
		grid = new GridData();
		grid.horizontalIndent= 5;
		methodRadioAlpha.setLayoutData(grid);

		methodRadioAlphaNum = new Button(methodGroup, SWT.RADIO);
		methodRadioAlphaNum.setText("アルファベット＋数字");

		methodRadioHiragana = new Button(methodGroup, SWT.RADIO);
		methodRadioHiragana.setText("ひらがな");

		methodRadioKatakana = new Button(methodGroup, SWT.RADIO);
		methodRadioKatakana.setText("カタカナ");

		// バイト数
		Group byteSizeGroup = new Group(this, SWT.NONE);
		byteSizeGroup.setText("桁数(バイト数)");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		byteSizeGroup.setLayoutData(grid);
		// Six columns put the random radio button, the min field, "～", the max field, the fixed
		// radio button and the fixed field on one row.
		byteSizeGroup.setLayout(new GridLayout(6, false));

		// ランダム指定
		bytesRandomRadio = new Button(byteSizeGroup, SWT.RADIO);
		bytesRandomRadio.setText("ランダム");
		grid = new GridData();
		grid.horizontalIndent= 5;
		bytesRandomRadio.setLayoutData(grid);

		randomMinByteSizeText = new Text(byteSizeGroup, SWT.BORDER | SWT.RIGHT);
		grid = new GridData();
		grid.widthHint = 40;
		randomMinByteSizeText.setLayoutData(grid);
		randomMinByteSizeText.addKeyListener(new OnlyDigitsTextListener());

		Label lb = new Label(byteSizeGroup, SWT.NONE);
		lb.setText("～");

		randomMaxByteSizeText = new Text(byteSizeGroup, SWT.BORDER | SWT.RIGHT);
		grid = new GridData();
		grid.widthHint = 40;
		randomMaxByteSizeText.setLayoutData(grid);
		randomMaxByteSizeText.addKeyListener(new OnlyDigitsTextListener());

		// 固定指定
		bytesStaticRadio = new Button(byteSizeGroup, SWT.RADIO);
		bytesStaticRadio.setText("固定");
		grid = new GridData();
		// The larger indent sets the fixed option visibly apart from the random range.
		grid.horizontalIndent = 35;
		bytesStaticRadio.setLayoutData(grid);
		staticByteSizeText = new Text(byteSizeGroup, SWT.BORDER | SWT.RIGHT);
		grid = new GridData();
		grid.widthHint = 40;
		staticByteSizeText.setLayoutData(grid);
		staticByteSizeText.addKeyListener(new OnlyDigitsTextListener());

		// プリフィックス、サフィックス
		Group prefixSuffixGroup = new Group(this, SWT.NONE);
		prefixSuffixGroup.setText("固定値");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		prefixSuffixGroup.setLayoutData(grid);
		prefixSuffixGroup.setLayout(new GridLayout(4, false));

		Label label1 = new Label(prefixSuffixGroup, SWT.NONE);
		grid = new GridData();
		grid.horizontalIndent= 5;
		label1.setLayoutData(grid);
		label1.setText("プリフィックス");
		prefixText = new Text(prefixSuffixGroup, SWT.BORDER);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.widthHint = 80;
		prefixText.setLayoutData(grid);

		Label label2 = new Label(prefixSuffixGroup, SWT.NONE);
		label2.setLayoutData(new GridData());
		label2.setText("サフィックス");
		suffixText = new Text(prefixSuffixGroup, SWT.BORDER);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.widthHint = 80;
		suffixText.setLayoutData(grid);

		// NULL確率
		Group nullGroup = new Group(this, SWT.NONE);
		nullGroup.setText("NULL率");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		nullGroup.setLayoutData(grid);
		nullGroup.setLayout(new GridLayout(2, false));

		nullText = new Text(nullGroup, SWT.BORDER | SWT.RIGHT);
		grid = new GridData();
		grid.widthHint = 30;
		grid.horizontalIndent= 5;
		nullText.setLayoutData(grid);
		nullText.setTextLimit(3);
		// The field is filled here from the current config and filled again by setConfigToForm; it
		// stays editable only when the column is nullable.
		nullText.setText(String.valueOf(columnConfig.getTestDataType().getNullProbability()));
		nullText.addKeyListener(new OnlyDigitsTextListener());
		nullText.setEnabled(columnConfig.getColumn().isNullable());

		Label label = new Label(nullGroup, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("%");

		// 部分変換設定UIの作成(利用可能な場合のみ実行）
		if (isPartialConvertConfigEnable()) {
			super.createPartialConvertUI();
		}

		// 他テーブル連携機能のUI作成
		createOtherTableSyncUpdateButton();

		setListeners();
	}

	@Override
	public void saveConfig() {
		ITextType dataType = (ITextType) columnConfig.getTestDataType();

		String sameDataLoopCount = sameDataUseCountText.getText();
		// The text is parsed as it is, so it must hold an integer.
		dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));

		// A blank NULL percentage keeps the previously stored probability instead of failing to
		// parse.
		if (!StringUtils.isBlank(nullText.getText())) {
			dataType.setNullProbability(Integer.parseInt(nullText.getText()));
		}

		// defaultString guarantees that a non-null string is stored for both prefix and suffix.
		dataType.setPrefix(StringUtils.defaultString(prefixText.getText()));
		dataType.setSuffix(StringUtils.defaultString(suffixText.getText()));

		// If no character-kind radio button is selected, the stored kind is left unchanged.
		if (methodRadioAlpha.getSelection()) {
			dataType.setCharacterKind(CharacterKind.ALPHABET);
		} else if (methodRadioAlphaNum.getSelection()) {
			dataType.setCharacterKind(CharacterKind.NUM_ALPHABET);
		} else if (methodRadioHiragana.getSelection()) {
			dataType.setCharacterKind(CharacterKind.HIRAGANA);
		} else if (methodRadioKatakana.getSelection()) {
			dataType.setCharacterKind(CharacterKind.KATAKANA);
		}

		if (bytesRandomRadio.getSelection()) {
			dataType.setRandomSize(true);
			// NumberUtils.toInt returns 0 for empty or unparseable text, so a blank bound is saved
			// as 0 instead of throwing.
			dataType.setRandomMinSize(NumberUtils.toInt(randomMinByteSizeText.getText()));
			dataType.setRandomMaxSize(NumberUtils.toInt(randomMaxByteSizeText.getText()));
		} else {
			dataType.setRandomSize(false);
			String sizeText = staticByteSizeText.getText();
			if (StringUtils.isNotBlank(sizeText)) {
				dataType.setStaticByteSize(Integer.parseInt(sizeText));
			}
		}

		// 部分変換設定情報の保存(利用可能な場合のみ実行）
		if (isPartialConvertConfigEnable()) {
			// The cast requires the text data type to also implement IPartialConversion.
			super.savePartialConv((IPartialConversion) dataType);
		}
	}

	@Override
	public void setConfigToForm() {
		ITextType dataType = (ITextType) columnConfig.getTestDataType();

		sameDataUseCountText.setText(String.valueOf(dataType.getSameDataUseCount()));

		CharacterKind kind = dataType.getCharacterKind();
		// Kinds are matched by getValue rather than by identity; if no kind matches, no radio
		// button is selected.
		if (CharacterKind.ALPHABET.getValue().equals(kind.getValue())) {
			methodRadioAlpha.setSelection(true);
		} else if (CharacterKind.NUM_ALPHABET.getValue().equals(kind.getValue())) {
			methodRadioAlphaNum.setSelection(true);
		} else if (CharacterKind.HIRAGANA.getValue().equals(kind.getValue())) {
			methodRadioHiragana.setSelection(true);
		} else if (CharacterKind.KATAKANA.getValue().equals(kind.getValue())) {
			methodRadioKatakana.setSelection(true);
		}

		// 固定バイト数の最大値を9999とする
		int staticByteSize = Math.min(9999, dataType.getStaticByteSize());
		// バイト数
		if (dataType.isRandomSize()) {
			// Enablement is set here explicitly because a programmatic setSelection does not fire
			// the selection listeners registered in setListeners.
			bytesRandomRadio.setSelection(true);
			randomMinByteSizeText.setEnabled(true);
			randomMaxByteSizeText.setEnabled(true);
			staticByteSizeText.setEnabled(false);
			randomMinByteSizeText.setText(String.valueOf(dataType.getRandomMinSize()));
			randomMaxByteSizeText.setText(String.valueOf(dataType.getRandomMaxSize()));

		} else {
			bytesStaticRadio.setSelection(true);
			staticByteSizeText.setEnabled(true);
			randomMinByteSizeText.setEnabled(false);
			randomMaxByteSizeText.setEnabled(false);
			staticByteSizeText.setText(String.valueOf(staticByteSize));
		}

		prefixText.setText(dataType.getPrefix());
		suffixText.setText(dataType.getSuffix());

		nullText.setText(String.valueOf(dataType.getNullProbability()));

		// 部分変換設定情報をGUIに反映(利用可能な場合のみ実行）
		if (isPartialConvertConfigEnable()) {
			super.setPartialConvConfigToForm();
		}
	}

	@Override
	public String validate() {
		// Required-field checks come first, so the NumberUtils.toInt calls below never see an
		// empty bound or an empty fixed size.
		if(bytesRandomRadio.getSelection()) {
			if (StringUtils.isEmpty(randomMinByteSizeText.getText())) {
				return "最小バイト数を入力してください。";
			}
			if (StringUtils.isEmpty(randomMaxByteSizeText.getText())) {
				return "最大バイト数を入力してください。";
			}
		}
		if (bytesStaticRadio.getSelection()) {
			if (StringUtils.isBlank(staticByteSizeText.getText())) {
				return "バイト数を入力してください。";
			}
		}
		if (StringUtils.isBlank(nullText.getText())) {
			return "NULL率を入力してください。";
		}
		Column col = columnConfig.getColumn();
		long colSize = col.getSize();
		String prefix = prefixText.getText();
		String suffix = suffixText.getText();

		// 接頭辞・接尾辞はバイト数に含まれる
		int fixSize = ByteUtil.length(prefix) + ByteUtil.length(suffix);


		// Fixed mode has two checks: the size must fit the column, and it must be at least the
		// prefix plus suffix bytes. Example: a column of 10 with a fixed size of 12 fails the
		// first check.
		if (bytesStaticRadio.getSelection()) {
			if (colSize < NumberUtils.toInt(staticByteSizeText.getText())) {
				return "カラムのバイト数以内に設定してください。";
			}
			if (NumberUtils.toInt(staticByteSizeText.getText()) < fixSize) {
				return "プリフィックスとサフィックスはバイト数以内に設定してください。";
			}
		} else {
			// Random mode checks, in order, that max is at least min, that max fits the column and
			// that max covers the prefix plus suffix. Example: min 5 and max 3 stops at the first
			// message. The minimum itself is never compared with the column or fixSize.
			int minSize = NumberUtils.toInt(randomMinByteSizeText.getText());
			int maxSize = NumberUtils.toInt(randomMaxByteSizeText.getText());
			if (maxSize < minSize) {
				return "最大バイト数は最小バイト数以上の値を入力してください。";
			}
			else if (colSize < maxSize) {
				return "最大バイト数はカラムのバイト数以内に設定してください。";
			}
			else if (maxSize < fixSize) {
				return "プリフィックスとサフィックスは最大バイト数以内に設定してください。";
			}
		}

		// 部分変換のエラーチェック(利用可能な場合のみ実行）
		if (isPartialConvertConfigEnable()) {
			// Once all the checks above pass, the partial-conversion result becomes the method's
			// result.
			return super.validatePartialConv();
		}

		return null;
	}

	private void setListeners() {
		// Each handler enables only the fields of the chosen size mode and disables the other
		// mode's fields.
		bytesRandomRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent ev) {
				staticByteSizeText.setEnabled(false);
				randomMinByteSizeText.setEnabled(true);
				randomMaxByteSizeText.setEnabled(true);
			}
		});
		bytesStaticRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent ev) {
				staticByteSizeText.setEnabled(true);
				randomMinByteSizeText.setEnabled(false);
				randomMaxByteSizeText.setEnabled(false);
			}
		});
	}

	@Override
	public boolean isSameDataUseCountEnable() {
		return true;
	}

	@Override
	public boolean isPartialConvertConfigEnable() {
		// 変換ウィザードが利用可能であれば利用可能
		if (TestDataConversionWizard.isAvailable()) {
			return true;
		}
		return false;
	}

}
