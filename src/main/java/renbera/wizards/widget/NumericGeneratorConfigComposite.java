/*
 * Provides the form for configuring numeric test data. createConfigDetailPart builds the widgets:
 * generation method, min/max with an increment, decimal digits, padding and NULL rate. It must run
 * before the other methods, because it assigns the widget fields they read. setConfigToForm copies
 * values from the column's INumericType into the widgets, validate returns the first error message
 * or null, and saveConfig writes the widget text back into the same type object. The
 * partial-conversion controls are added, loaded, checked and saved only when
 * isPartialConvertConfigEnable returns true.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.INumericType;
import renbera.generator.types.IPartialConversion;
import renbera.model.Column;
import renbera.ui.OnlyDigitsTextListener;
import renbera.util.StringUtil;
import renbera.util.sql.TypesHelper;
import renbera.wizards.TestDataConversionWizard;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NumericGeneratorConfigComposite extends AbstractGeneratorConfigComposite {

	/** 生成方法　ランダム */
	private Button methodRadioRandom;

	/** 生成方法　連番 */
	private Button methodRadioSeq;

	/** 最小値 */
	private Text minText;

	/** 最大値 */
	private Text maxText;

	/** 増分値 */
	private Text incrementalText;

	/** 小数桁数 */
	private Text decimalText;

	/** パディング文字 */
	private Text paddingText;

	/** パディング桁数 */
	private Text paddingByteSizeText;

	/** null確率 */
	private Text nullText;

	/**
	 * 
	 * @param parent
	 * @param style
	 * @param columnConfig テストデータデータ
	 */
	public NumericGeneratorConfigComposite(Composite parent, int style, TestDataColumnConfig columnConfig) {
		super(parent, style, columnConfig);
	}

	@Override
	public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {
		// The column is read once here; its isNumeric and isNullable flags decide whether the
		// padding and NULL-rate controls are enabled.
		final Column column = this.columnConfig.getColumn();

		// 生成方法
		Group methodGroup = new Group(this, SWT.NONE);
		methodGroup.setText("生成方法");
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		methodGroup.setLayoutData(grid);
		// Both radios share methodGroup, so SWT treats them as one exclusive choice, and the two
		// columns place them side by side.
		methodGroup.setLayout(new GridLayout(2, false));
		{
			methodRadioSeq = new Button(methodGroup, SWT.RADIO);
			methodRadioSeq.setText("連番");
			grid = new GridData();
			grid.horizontalIndent = 5;
			methodRadioSeq.setLayoutData(grid);
			methodRadioRandom = new Button(methodGroup, SWT.RADIO);
			methodRadioRandom.setText("ランダム");
		}

		// 最小値、最大値、増分値
		Group minmaxGroup = new Group(this, SWT.NONE);
		minmaxGroup.setText("最低値～最高値/増分値");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		minmaxGroup.setLayoutData(grid);
		// The five columns hold min, the ～ label, max, the 増分値 label and its field, so the widgets
		// below must be created in that order.
		minmaxGroup.setLayout(new GridLayout(5, false));
		{
			minText = new Text(minmaxGroup, SWT.BORDER);
			grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			grid.widthHint = 150;
			grid.horizontalIndent = 5;
			minText.setLayoutData(grid);
			// 19 characters fit the 19 digits of 9223372036854775807, the long bound that validate
			// enforces with Long.parseLong.
			minText.setTextLimit(19); // 最大文字数
			minText.addKeyListener(new OnlyDigitsTextListener(true)); // マイナス値許可

			// Label "かーら"
			Label kara = new Label(minmaxGroup, SWT.NONE);
			kara.setText("～");
			kara.setLayoutData(new GridData());

			// 最大数量
			maxText = new Text(minmaxGroup, SWT.BORDER);
			grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			grid.widthHint = 150;
			maxText.setLayoutData(grid);
			maxText.setTextLimit(19); // 最大文字数
			maxText.addKeyListener(new OnlyDigitsTextListener(true)); // マイナス値許可

			// 増分値
			Label incrementalLabel = new Label(minmaxGroup, SWT.NONE);
			incrementalLabel.setText("増分値");
			grid = new GridData();
			grid.horizontalIndent = 20;
			incrementalLabel.setLayoutData(grid);
			incrementalText = new Text(minmaxGroup, SWT.BORDER | SWT.RIGHT);
			grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			grid.widthHint = 48;
			incrementalText.setLayoutData(grid);
			incrementalText.setTextLimit(8); // 最大文字数
			incrementalText.addKeyListener(new OnlyDigitsTextListener());
		}

		Composite compo2 = new Composite(this, SWT.NONE);
		grid = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		compo2.setLayoutData(grid);

		GridLayout layout2 = new GridLayout(2, false);
		layout2.marginWidth = 0;
		compo2.setLayout(layout2);
		{
			// 小数桁数
			Group group = new Group(compo2, SWT.NONE);
			group.setText("小数");
			grid = new GridData();
			grid.widthHint = 110;
			group.setLayoutData(grid);

			// 横で２桁
			group.setLayout(new GridLayout(2, false));

			Label label = new Label(group, SWT.NONE);
			label.setText("桁数 ");
			grid = new GridData();
			grid.horizontalIndent = 5;
			label.setLayoutData(grid);

			decimalText = new Text(group, SWT.BORDER | SWT.RIGHT);
			grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			grid.widthHint = 30;
			decimalText.setLayoutData(grid);
			// A one-character limit plus the isDigits check in validate keeps the decimal digit
			// count between 0 and 9.
			decimalText.setTextLimit(1); // 最大文字数
			decimalText.addKeyListener(new OnlyDigitsTextListener());
		}

		// パディング
		Group group = new Group(compo2, SWT.NONE);
		group.setText("パディング");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(grid);
		group.setLayout(new GridLayout(4, false));
		{
			Label label = new Label(group, SWT.NONE);
			label.setLayoutData(new GridData());
			label.setText("パディング文字");

			// パディングに使用する文字
			paddingText = new Text(group, SWT.BORDER | SWT.RIGHT);
			grid = new GridData();
			grid.widthHint = 15;
			grid.horizontalIndent = 5;
			paddingText.setLayoutData(grid);
			paddingText.setTextLimit(1); // 最大文字数

			Label label2 = new Label(group, SWT.NONE);
			label2.setLayoutData(new GridData());
			label2.setText("　桁数");

			// パディングの桁数
			paddingByteSizeText = new Text(group, SWT.BORDER | SWT.RIGHT);
			grid = new GridData();
			grid.widthHint = 30;
			paddingByteSizeText.setLayoutData(grid);
			paddingByteSizeText.setTextLimit(4); // 最大文字数
			paddingByteSizeText.addKeyListener(new OnlyDigitsTextListener());

			// For a numeric column the padding label and fields are disabled, but saveConfig still
			// reads whatever text they hold.
			if (column.isNumeric()) {
				label.setEnabled(false);
				label2.setEnabled(false);
				paddingText.setEnabled(false);
				paddingByteSizeText.setEnabled(false);
			}
		}

		// null確率
		Group nullGroup = new Group(this, SWT.NONE);
		nullGroup.setText("NULL率");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		nullGroup.setLayoutData(grid);
		nullGroup.setLayout(new GridLayout(2, false));
		{
			nullText = new Text(nullGroup, SWT.BORDER | SWT.RIGHT);
			grid = new GridData();
			grid.widthHint = 30;
			grid.horizontalIndent = 5;
			nullText.setLayoutData(grid);
			// Three characters allow a percentage up to 100.
			nullText.setTextLimit(3); // 最大文字数
			// The field is prefilled from the current type so it is not blank before
			// setConfigToForm runs, and it is editable only for nullable columns.
			nullText.setText(String.valueOf(this.columnConfig.getTestDataType().getNullProbability()));
			nullText.addKeyListener(new OnlyDigitsTextListener());
			nullText.setEnabled(column.isNullable());

			Label label = new Label(nullGroup, SWT.NONE);
			label.setLayoutData(new GridData());
			label.setText("%");
		}

		// 変換設定
		if (isPartialConvertConfigEnable()) {
			// The partial-conversion controls exist only when TestDataConversionWizard reports
			// itself available, and saveConfig, setConfigToForm and validate check the same flag
			// before touching them.
			super.createPartialConvertUI();
		}

		// 同一テーブルの同じ名称カラムに一括反映
		createOtherTableSyncUpdateButton();
	}

	@Override
	public void saveConfig() {
		// The cast assumes the column's test data type implements INumericType, and the later cast
		// assumes it also implements IPartialConversion.
		INumericType dataType = (INumericType) this.columnConfig.getTestDataType();

		// 同じ値の繰り返し使用回数
		String sameDataLoopCount = this.sameDataUseCountText.getText();
		// Integer.valueOf throws NumberFormatException on blank or non-numeric text, and the
		// validate method in this class does not check this inherited field.
		dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));

		// 最小値
		String min = minText.getText();
		String max = maxText.getText();
		// Only text that NumberUtils.isNumber accepts replaces the stored min, and the same rule
		// applies to max below; otherwise the previous value stays.
		if (NumberUtils.isNumber(min)) {
			dataType.setMin(new BigDecimal(min));
		}

		// 最大値
		if (NumberUtils.isNumber(max)) {
			dataType.setMax(new BigDecimal(max));
		}

		// 増分値
		String incre = incrementalText.getText();
		// isDigits accepts only unsigned digit strings, so text such as "-1" or an empty field
		// leaves the stored increment unchanged.
		if (NumberUtils.isDigits(incre)) {
			dataType.setIncrementalValue(Integer.parseInt(incre));
		}

		// 小数桁数
		String dec = decimalText.getText();
		if (NumberUtils.isDigits(dec)) {
			dataType.setDecimalDigit(Integer.parseInt(dec));
		}

		// 生成方法
		dataType.setSequential(methodRadioSeq.getSelection());

		// パディング文字
		dataType.setPaddingChar(paddingText.getText());

		// パディングの桁数
		String paddingByteSize = paddingByteSizeText.getText();
		// The padding width is stored only when it is all digits, while the padding character
		// above is stored exactly as typed, even when empty.
		if (NumberUtils.isDigits(paddingByteSize)) {
			dataType.setPaddingByteSize(Integer.parseInt(paddingByteSize));
		}

		// NULL確率
		dataType.setNullProbability(Integer.parseInt(nullText.getText()));

		// The same IPartialConversion cast assumption applies here.
		if (isPartialConvertConfigEnable()) {
			super.savePartialConv((IPartialConversion) dataType);
		}
	}

	@Override
	public void setConfigToForm() {
		INumericType dataType = (INumericType) this.columnConfig.getTestDataType();

		// 同じ値の繰り返し使用回数
		this.sameDataUseCountText.setText(String.valueOf(dataType.getSameDataUseCount()));

		// 最小値
		this.minText.setText(String.valueOf(dataType.getMin()));

		// 最大値
		this.maxText.setText(String.valueOf(dataType.getMax()));

		// 増分値
		this.incrementalText.setText(String.valueOf(dataType.getIncrementalValue()));

		// 小数桁数
		this.decimalText.setText(String.valueOf(dataType.getDecimalDigit()));

		// 生成方法
		if (dataType.isSequential()) {
			// Only the matching radio is set here; the sequential flag saved earlier is simply
			// whether 連番 is selected.
			methodRadioSeq.setSelection(true);
		} else {
			methodRadioRandom.setSelection(true);
		}

		// パディング文字
		if (StringUtil.isNotBlank(dataType.getPaddingChar())) {
			// A blank stored padding character leaves the field's current text in place.
			paddingText.setText(dataType.getPaddingChar());
		}

		// パディングの桁数
		this.paddingByteSizeText.setText(String.valueOf(dataType.getPaddingByteSize()));

		// NULL確率
		this.nullText.setText(String.valueOf(dataType.getNullProbability()));

		if (isPartialConvertConfigEnable()) {
			super.setPartialConvConfigToForm();
		}
	}

	/**
	 * The checks run in a fixed order and the first failure's message is returned, so the user
	 * sees one error at a time.
	 */
	@Override
	public String validate() {
		// 最小値チェック
		String min = minText.getText();
		if (StringUtils.isBlank(min)) {
			return "最低値を入力してください。";
		}
		// isNumber also accepts decimal and negative forms; the Long.parseLong check further down
		// then rejects anything that is not a whole number in the long range.
		if (!NumberUtils.isNumber(min)) {
			return "最低値は数値を入力してください。";
		}

		// 最大値チェック
		String max = maxText.getText();
		if (StringUtils.isBlank(max)) {
			return "最高値を入力してください。";
		}
		if (!NumberUtils.isNumber(max)) {
			return "最高値は数値を入力してください。";
		}

		// 増分値チェック
		String incre = incrementalText.getText();
		if (StringUtils.isBlank(incre)) {
			return "増分値を入力してください。";
		}
		// isDigits rejects signs and decimal points, so the increment must be a non-negative
		// integer.
		if (!NumberUtils.isDigits(incre)) {
			return "増分値は数値を入力してください。";
		}

		// 小数桁数チェック
		String dec = decimalText.getText();
		if (StringUtils.isBlank(dec)) {
			return "小数桁数を入力してください。";
		}
		if (!NumberUtils.isDigits(dec)) {
			return "小数桁数は数値を入力してください。";
		}

		// For example, "9223372036854775808" passes isNumber, but Long.parseLong throws, so this
		// message is returned.
		try {
			Long.parseLong(min);
			Long.parseLong(max);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "値は9223372036854775807以下で指定してください。";
		}

		// NumberUtils.toLong gives 0 for blank or non-numeric text, so an empty width always
		// passes; with a text column of size 10 and a width of 12, the message is returned.
		if (TypesHelper.isText(this.columnConfig.getColumn().getType())
				&& this.columnConfig.getColumn().getSize() < NumberUtils.toLong(paddingByteSizeText.getText())) {
			return "パディング桁数はカラムサイズ以下を入力してください。";
		}

		// Only blankness is checked here, and saveConfig parses this field with Integer.parseInt.
		if (StringUtils.isBlank(nullText.getText())) {
			return "NULL率を入力してください。";
		}

		// 変換設定チェック
		if (isPartialConvertConfigEnable()) {
			// The partial-conversion result is returned as it is, and null still means the form is
			// valid.
			return super.validatePartialConv();
		}

		return null;
	}

	@Override
	public boolean isSameDataUseCountEnable() {
		// Returning true turns on the inherited same-data-use-count field, which saveConfig and
		// setConfigToForm both use.
		return true;
	}

	@Override
	public boolean isPartialConvertConfigEnable() {
		// This mirrors TestDataConversionWizard.isAvailable().
		if (TestDataConversionWizard.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
}
