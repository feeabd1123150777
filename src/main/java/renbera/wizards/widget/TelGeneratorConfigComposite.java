/*
 * Builds the form for a phone-number test data column: line-type radio buttons, a hyphen checkbox
 * and a NULL percentage field. createConfigDetailPart creates the widgets, so it must run before
 * the other methods, which would otherwise find null fields. setConfigToForm copies the column's
 * ITellType settings into the widgets, validate checks the column size against the chosen line
 * type and hyphen setting, and saveConfig writes the widget state back into the same ITellType
 * object.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.ITellType;
import renbera.model.Column;
import renbera.ui.OnlyDigitsTextListener;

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

public class TelGeneratorConfigComposite extends AbstractGeneratorConfigComposite{

	/**   ライン種別：一般電話 */
	private Button generalCheck;
	/**   ライン種別：携帯電話 */
	private Button mobileCheck;
	/**   ライン種別：両方（一般電話＋携帯電話）*/
	private Button bothCheck;
	/**   ハイフン有無 */
	private Button isWithHyphenCheck ;

	/**  NULL確率 */
	private Text nullText;
	
	public TelGeneratorConfigComposite(Composite composite, int style,
			TestDataColumnConfig columnConfig) {
		super(composite, style, columnConfig);
	}

	@Override
	public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {

		// ライン種別（一般電話＋携帯電話）
		Group phoneNoGroup = new Group(this, SWT.NONE);
		phoneNoGroup.setText("電話番号区分");
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 4;
		phoneNoGroup.setLayoutData(grid);
		// Four columns put the three radio buttons and the hyphen checkbox on a single row.
		phoneNoGroup.setLayout(new GridLayout(4, false));

		// These radio buttons share one parent group, so SWT lets only one of them be selected at
		// a time.
		generalCheck = new Button(phoneNoGroup, SWT.RADIO);
		generalCheck.setText("一般電話");
		grid = new GridData();
		grid.horizontalIndent= 5;
		generalCheck.setLayoutData(grid);

		mobileCheck = new Button(phoneNoGroup, SWT.RADIO);
		mobileCheck.setText("携帯電話");

		bothCheck = new Button(phoneNoGroup, SWT.RADIO);
		bothCheck.setText("両方");

		isWithHyphenCheck = new Button(phoneNoGroup, SWT.CHECK);
		isWithHyphenCheck.setText("ハイフンあり");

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
		// Together with the digits-only listener, this allows up to three digits; no upper bound
		// such as 100 is enforced here.
		nullText.setTextLimit(3);
		nullText.addKeyListener(new OnlyDigitsTextListener());

		Label label = new Label(nullGroup, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("%");

		// 他テーブル連携機能のUI作成
		createOtherTableSyncUpdateButton();

		setListeners();
	}

	@Override
	public void saveConfig() {
		ITellType dataType = (ITellType) columnConfig.getTestDataType();

		String sameDataLoopCount = sameDataUseCountText.getText();
		// The text is parsed as it is, so it must hold an integer when saveConfig is called.
		dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));

		// 0:一般電話 1:携帯電話 2:両方
		if (generalCheck.getSelection()) {
			dataType.setTellType(ITellType.GENERAL);
		}else if (mobileCheck.getSelection()) {
			dataType.setTellType(ITellType.MOBILE);
		}
		else if (bothCheck.getSelection()) {
			dataType.setTellType(ITellType.BOTH);
		}
		dataType.setWithHyphen(isWithHyphenCheck.getSelection());
		// This relies on validate having already rejected blank text.
		dataType.setNullProbability(Integer.parseInt(nullText.getText()));
	}

	@Override
	public void setConfigToForm() {
		ITellType dataType = (ITellType) columnConfig.getTestDataType();

		sameDataUseCountText.setText(String.valueOf(dataType.getSameDataUseCount()));

		int tellType = dataType.getTellType();
		// Each selection is set from its own comparison, so a stored value that matches none of
		// the constants leaves all three radio buttons unselected.
		generalCheck.setSelection(tellType == ITellType.GENERAL);
		mobileCheck.setSelection(tellType == ITellType.MOBILE);
		bothCheck.setSelection(tellType == ITellType.BOTH);
		isWithHyphenCheck.setSelection(dataType.isWithHyphen());

		nullText.setText(String.valueOf(dataType.getNullProbability()));
		// For a column that is not nullable the field is disabled, but its value is still shown
		// and saved.
		nullText.setEnabled(columnConfig.getColumn().isNullable());
	}

	@Override
	public String validate() {
		Column col = columnConfig.getColumn();
		long colSize = col.getSize();
		// Worked example: a general line with hyphens needs 12, so a column of size 11 yields
		// "必要サイズ: 12、実際: 11"; without hyphens 10 is enough.
		if (generalCheck.getSelection()) {
			if (isWithHyphenCheck.getSelection()) {
				if (colSize < 12) {
					return "カラムサイズが不足しています。必要サイズ: 12、実際: " + colSize;
				}
			}
			else {
				if (colSize < 10) {
					return "カラムサイズが不足しています。必要サイズ: 10、実際: " + colSize;
				}
			}
		}

		// Mobile and both use the same larger requirement: 13 with hyphens and 11 without.
		if (mobileCheck.getSelection() || bothCheck.getSelection()) {
			if (isWithHyphenCheck.getSelection()) {
				if (colSize < 13) {
					return "カラムサイズが不足しています。必要サイズ: 13、実際: " + colSize;
				}
			}
			else {
				if (colSize < 11) {
					return "カラムサイズが不足しています。必要サイズ: 11、実際: " + colSize;
				}
			}
		}
		// Size errors are checked first, so they are reported before a blank NULL percentage.
		if (StringUtils.isBlank(nullText.getText())) {
			return "NULL率を入力してください。";
		}
		return null;
	}

	private void setListeners() {
	}

	@Override
	public boolean isSameDataUseCountEnable() {
		// Always true, which matches saveConfig and setConfigToForm reading and writing the
		// inherited same-data-use-count field.
		return true;
	}

	@Override
	public boolean isPartialConvertConfigEnable() {
		// 当クラスでは使用不可
		return false;
	}

}
