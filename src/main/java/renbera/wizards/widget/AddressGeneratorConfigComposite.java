/*
 * Builds the address column settings form, copies settings between it and the column's address
 * test data type, and checks them before saving. createConfigDetailPart must run first because it
 * creates the check boxes and the NULL-rate field that setConfigToForm, saveConfig and validate
 * read. setConfigToForm copies the stored type into the controls, and saveConfig copies them back.
 * The partial-conversion controls are created, loaded, saved and validated only while
 * TestDataConversionWizard reports itself available.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.IAddressType;
import renbera.generator.types.IPartialConversion;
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

/**
 * アドレスの項目設定UIのComposite。
 */
public class AddressGeneratorConfigComposite extends
		AbstractGeneratorConfigComposite {

	/**
	 * Each check box decides whether its address part is included in the generated value; validate
	 * rejects the form when none is ticked.
	 */
	private Button postCodeCheck;
	private Button prefCheck;
	private Button cityCheck;
	private Button townCheck;
	private Button addressCheck;
	/**
	 * Text field for the NULL probability as a percentage; it is parsed as an int on save.
	 */
	private Text nullText;

	public AddressGeneratorConfigComposite(Composite parent, int style,
			TestDataColumnConfig columnConfig) {
		super(parent, style, columnConfig);
	}

	@Override
	public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig  testDataColumnConfig) {

		// 住所区分選択
		Group group = new Group(this, SWT.NONE);
		group.setText("住所区分");
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		// The group spans six columns of this composite's grid so it fills a whole row.
		grid.horizontalSpan = 6;
		group.setLayoutData(grid);
		// Five columns put the five address-part check boxes on a single row.
		group.setLayout(new GridLayout(5, false));
		postCodeCheck = new Button(group, SWT.CHECK);
		postCodeCheck.setText("郵便番号");
		grid = new GridData();
		// Only the first check box gets an indent, which offsets the whole row from the group
		// border.
		grid.horizontalIndent = 5;
		postCodeCheck.setLayoutData(grid);
		prefCheck = new Button(group, SWT.CHECK);
		prefCheck.setText("都道府県");
		cityCheck = new Button(group, SWT.CHECK);
		cityCheck.setText("市名");
		townCheck = new Button(group, SWT.CHECK);
		townCheck.setText("町名");
		addressCheck = new Button(group, SWT.CHECK);
		addressCheck.setText("番地");

		// NULL率
		Group nullGroup = new Group(this, SWT.NONE);
		nullGroup.setText("NULL率");
		grid = new GridData(GridData.FILL_HORIZONTAL);
		nullGroup.setLayoutData(grid);
		nullGroup.setLayout(new GridLayout(2, false));
		nullText = new Text(nullGroup, SWT.BORDER | SWT.RIGHT);
		grid = new GridData();
		grid.widthHint = 30;
		grid.horizontalIndent = 5;
		nullText.setLayoutData(grid);
		// A three-character limit plus the digits-only key listener allows values such as 0 to 100
		// to be typed.
		nullText.setTextLimit(3);
		nullText.addKeyListener(new OnlyDigitsTextListener());
		Label label = new Label(nullGroup, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("%");

		if (isPartialConvertConfigEnable()) {
			super.createPartialConvertUI();
		}

		createOtherTableSyncUpdateButton();
		setListeners();
	}

	@Override
	public void saveConfig() {

		IAddressType dataType = (IAddressType) this.columnConfig
				.getTestDataType();

		String sameDataLoopCount = this.sameDataUseCountText.getText();
		// Integer.valueOf throws NumberFormatException on blank or non-numeric text, so this
		// assumes the inherited same-data count field holds digits.
		dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));
		dataType.setAddPostCode(postCodeCheck.getSelection());
		dataType.setAddPref(prefCheck.getSelection());
		dataType.setAddCity(cityCheck.getSelection());
		dataType.setAddTown(townCheck.getSelection());
		dataType.setAddAddress(addressCheck.getSelection());

		// parseInt would throw on blank text; validate rejects a blank NULL rate, so save is
		// expected after a successful validate.
		dataType.setNullProbability(Integer.parseInt(nullText.getText()));

		if (isPartialConvertConfigEnable()) {
			super.savePartialConv((IPartialConversion) dataType);
		}
	}

	@Override
	public void setConfigToForm() {

		IAddressType dataType = (IAddressType) this.columnConfig
				.getTestDataType();
		sameDataUseCountText.setText(String.valueOf(dataType
				.getSameDataUseCount()));
		postCodeCheck.setSelection(dataType.isAddPostCode());
		prefCheck.setSelection(dataType.isAddPref());
		cityCheck.setSelection(dataType.isAddCity());
		townCheck.setSelection(dataType.isAddTown());
		addressCheck.setSelection(dataType.isAddAddress());

		nullText.setText(String.valueOf(dataType.getNullProbability()));
		// Non-nullable columns still show the stored rate, but the field is disabled so the user
		// cannot edit it.
		nullText.setEnabled(columnConfig.getColumn().isNullable());

		if (isPartialConvertConfigEnable()) {
			super.setPartialConvConfigToForm();
		}
	}

	@Override
	public String validate() {
		// At least one address part must be selected, otherwise the generated value would contain
		// no part.
		if (!postCodeCheck.getSelection() && !prefCheck.getSelection()
				&& !cityCheck.getSelection() && !townCheck.getSelection()
				&& !addressCheck.getSelection()) {
			return "住所区分を選択してください";
		}
		if (StringUtils.isBlank(nullText.getText())) {
			return "NULL率を入力してください。";
		}
		if (isPartialConvertConfigEnable()) {
			// The partial-conversion result is returned as is, so null from it means the whole
			// form is valid.
			return super.validatePartialConv();
		}
		return null;
	}

	private void setListeners() {

	}


	@Override
	public boolean isSameDataUseCountEnable() {
		return true;
	}

	@Override
	public boolean isPartialConvertConfigEnable() {
		// This static check decides whether the partial-conversion UI is both built and used, so
		// the four gated calls stay consistent.
		if (TestDataConversionWizard.isAvailable()) {
			return true;
		}
		return false;
	}
}
