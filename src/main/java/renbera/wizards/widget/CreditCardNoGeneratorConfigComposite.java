/*
 * Builds the credit card number column settings form, which holds only a NULL-rate field plus the
 * inherited controls, and moves settings between it and the column's card number type.
 * createConfigDetailPart must run before setConfigToForm, saveConfig or validate, since they use
 * the field it creates. validate checks the column can hold sixteen characters and that a NULL
 * rate was entered. No partial-conversion controls are offered for this type.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.ICreditCardNoType;
import renbera.model.Column;
import renbera.ui.OnlyDigitsTextListener;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * クレジットカード番号の項目設定UIのComposite。
 */
public class CreditCardNoGeneratorConfigComposite extends AbstractGeneratorConfigComposite {

	/**
	 * NULL probability in percent, limited to three digits by the form.
	 */
	private Text nullText;

	public CreditCardNoGeneratorConfigComposite(Composite parent, int style, TestDataColumnConfig columnConfig) {
		super(parent, style, columnConfig);
	}

	@Override
	public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {

		// NULL率
		Group nullGroup = new Group(this, SWT.NONE);
		nullGroup.setText("NULL率");
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		nullGroup.setLayoutData(grid);
		nullGroup.setLayout(new GridLayout(2, false));
		nullText = new Text(nullGroup, SWT.BORDER | SWT.RIGHT);
		grid = new GridData();
		grid.widthHint = 30;
		grid.horizontalIndent = 5;
		nullText.setLayoutData(grid);
		nullText.setTextLimit(3);
		nullText.addKeyListener(new OnlyDigitsTextListener());
		Label label = new Label(nullGroup, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("%");

		createOtherTableSyncUpdateButton();
		setListeners();
	}

	@Override
	public void saveConfig() {
		ICreditCardNoType dataType = (ICreditCardNoType) this.columnConfig.getTestDataType();

		String sameDataLoopCount = this.sameDataUseCountText.getText();
		// Integer.valueOf throws on non-numeric text, so the inherited count field must hold
		// digits.
		dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));

		// The brand id list is reset on every save; this form has no controls for choosing brands.
		dataType.resetBrandIdList();

		// parseInt throws on a blank field, which validate rules out beforehand.
		dataType.setNullProbability(Integer.parseInt(nullText.getText()));
	}

	@Override
	public void setConfigToForm() {
		ICreditCardNoType dataType = (ICreditCardNoType) this.columnConfig.getTestDataType();
		sameDataUseCountText.setText(String.valueOf(dataType.getSameDataUseCount()));
		nullText.setText(String.valueOf(dataType.getNullProbability()));
		// The field is disabled for non-nullable columns while still showing the stored rate.
		nullText.setEnabled(columnConfig.getColumn().isNullable());
	}

	@Override
	public String validate() {

		// カラムサイズチェック
		Column col = this.columnConfig.getColumn();
		long colSize = col.getSize();
		// A card number needs sixteen characters; for example a column of size 12 fails here with
		// a message reporting 12.
		if (colSize < 16) {
			return "カラムサイズが不足しています。必要サイズ: 16、実際: " + colSize;
		}
		if (StringUtils.isBlank(nullText.getText())) {
			return "NULL率を入力してください。";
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
		// Returning false keeps the inherited partial-conversion UI from being created for this
		// type.
		return false;
	}
}
