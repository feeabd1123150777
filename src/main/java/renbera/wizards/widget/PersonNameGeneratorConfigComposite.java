/*
 * Provides the form for configuring person-name test data: character kind, full name or family or
 * first name only, and NULL rate. createConfigDetailPart creates the widgets and must run first.
 * setConfigToForm selects the combo entry and radio that match the column's IPersonNameType,
 * saveConfig maps the selections back onto that object, and validate checks only the NULL rate
 * and, when enabled, the partial-conversion settings. The combo's item names and its data array
 * are parallel, so a selection index points into both.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.cnst.PersonNameCharacter;
import renbera.generator.cnst.PersonNameKind;
import renbera.generator.types.IPartialConversion;
import renbera.generator.types.IPersonNameType;
import renbera.ui.OnlyDigitsTextListener;
import renbera.wizards.TestDataConversionWizard;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PersonNameGeneratorConfigComposite extends AbstractGeneratorConfigComposite {

	/** 文字種別 */
	private Combo countryCombo;

	/** フルネーム */
	private Button fullNameRadio;

	/** 姓のみ */
	private Button familyNameRadio;

	/** 名のみ */
	private Button firstNameRadio;

	/** null確率 */
	private Text nullText;

	/**
	 * 
	 * @param parent
	 * @param style
	 * @param columnConfig テストデータデータ
	 */
	public PersonNameGeneratorConfigComposite(Composite parent, int style, TestDataColumnConfig columnConfig) {
		super(parent, style, columnConfig);
	}

	@Override
	public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {
		// 文字種別
		Group group = new Group(this, SWT.NONE);
		group.setText("文字種別");
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 3;
		group.setLayoutData(grid);
		group.setLayout(new GridLayout(1, false));
		{
			countryCombo = new Combo(group, SWT.READ_ONLY);
			countryCombo.setItems(IPersonNameType.CHARACTER_KIND_NAMES);
			// The data array must be in the same order as CHARACTER_KIND_NAMES, because saveConfig
			// and setConfigToForm translate a combo index into an array element.
			countryCombo.setData(IPersonNameType.CHARACTER_KINDS);
			countryCombo.setVisibleItemCount(10);

			grid = new GridData();
			grid.widthHint = 80;
			grid.horizontalIndent = 5;
			countryCombo.setLayoutData(grid);
		}

		// 生成方法
		Group kindGroup = new Group(this, SWT.NONE);
		kindGroup.setText("姓名");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 3;
		kindGroup.setLayoutData(grid);
		// Three columns place the three name-kind radios on one row, and sharing kindGroup makes
		// them one exclusive choice.
		kindGroup.setLayout(new GridLayout(3, false));
		{
			fullNameRadio = new Button(kindGroup, SWT.RADIO);
			fullNameRadio.setText("フルネーム");
			grid = new GridData();
			grid.horizontalIndent = 5;
			fullNameRadio.setLayoutData(grid);
			familyNameRadio = new Button(kindGroup, SWT.RADIO);
			familyNameRadio.setText("姓のみ");
			firstNameRadio = new Button(kindGroup, SWT.RADIO);
			firstNameRadio.setText("名のみ");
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
			nullText.setTextLimit(3); // 最大文字数
			nullText.addKeyListener(new OnlyDigitsTextListener());

			Label label = new Label(nullGroup, SWT.NONE);
			label.setLayoutData(new GridData());
			label.setText("%");
		}

		// 変換設定
		if (isPartialConvertConfigEnable()) {
			super.createPartialConvertUI();
		}

		// 同一テーブルの同じ名称カラムに一括反映
		createOtherTableSyncUpdateButton();

		// 各コンポーネントのリスナーを設定
		setListeners();
	}

	@Override
	public void saveConfig() {
		IPersonNameType dataType = (IPersonNameType) this.columnConfig.getTestDataType();

		// 同じ値の繰り返し使用回数
		String sameDataLoopCount = this.sameDataUseCountText.getText();
		dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));

		// 文字種別
		PersonNameCharacter[] locs = (PersonNameCharacter[]) countryCombo.getData();
		// A selection is required: getSelectionIndex returns -1 when nothing is selected, and
		// locs[-1] would throw ArrayIndexOutOfBoundsException.
		int idx = countryCombo.getSelectionIndex();
		dataType.setCharacter(locs[idx]);

		// 漢字 使用フラグ
		dataType.setKanji(true);

		// 生成方法
		if (fullNameRadio.getSelection()) {
			// When none of the three radios is selected, no branch runs and the stored kind is
			// kept.
			dataType.setPersonNameKind(PersonNameKind.FULL_NAME);
		} else if (familyNameRadio.getSelection()) {
			dataType.setPersonNameKind(PersonNameKind.FAMILY_NAME);
		} else if (firstNameRadio.getSelection()) {
			dataType.setPersonNameKind(PersonNameKind.FIRST_NAME);
		}

		// NULL確率
		dataType.setNullProbability(Integer.parseInt(nullText.getText()));

		if (isPartialConvertConfigEnable()) {
			super.savePartialConv((IPartialConversion) dataType);
		}
	}

	@Override
	public void setConfigToForm() {
		IPersonNameType dataType = (IPersonNameType) this.columnConfig.getTestDataType();

		// 同じ値の繰り返し使用回数
		this.sameDataUseCountText.setText(String.valueOf(dataType.getSameDataUseCount()));

		// 文字種別
		PersonNameCharacter character = dataType.getCharacter();
		PersonNameCharacter[] chars = (PersonNameCharacter[]) countryCombo.getData();
		for (int i = 0; i < chars.length; i++) {
			// Characters are matched by getValue rather than by identity; if nothing matches, no
			// combo item is selected.
			if (chars[i].getValue().equals(character.getValue())) {
				countryCombo.select(i);
				break;
			}
		}

		// 生成方法
		PersonNameKind kind = dataType.getPersonNameKind();
		// Kinds are compared by value in the same way; if none matches, no radio is selected.
		if (PersonNameKind.FULL_NAME.getValue().equals(kind.getValue())) {
			fullNameRadio.setSelection(true);
		} else if (PersonNameKind.FAMILY_NAME.getValue().equals(kind.getValue())) {
			familyNameRadio.setSelection(true);
		} else if (PersonNameKind.FIRST_NAME.getValue().equals(kind.getValue())) {
			firstNameRadio.setSelection(true);
		}

		// NULL確率
		nullText.setText(String.valueOf(dataType.getNullProbability()));
		// Unlike the numeric form, this form enables the NULL-rate field here rather than when it
		// is created, so it follows the column each time values are loaded.
		nullText.setEnabled(this.columnConfig.getColumn().isNullable());

		if (isPartialConvertConfigEnable()) {
			super.setPartialConvConfigToForm();
		}

	}

	@Override
	public String validate() {
		// Only blankness is checked here, while saveConfig parses this field with Integer.parseInt
		// and also parses the inherited same-data-use-count text.
		if (StringUtils.isBlank(nullText.getText())) {
			return "NULL率を入力してください。";
		}
		// 変換設定チェック
		if (isPartialConvertConfigEnable()) {
			// Returns the partial-conversion check's message, or null when those settings are
			// valid.
			return super.validatePartialConv();
		}

		return null;
	}

	/**
	 * 各コンポーネントのリスナーを設定.
	 */
	private void setListeners() {
	}

	@Override
	public boolean isSameDataUseCountEnable() {
		// Returning true turns on the inherited same-data-use-count field that saveConfig reads.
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
