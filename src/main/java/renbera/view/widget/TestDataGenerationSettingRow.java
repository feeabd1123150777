/*
 * Builds one row of a five-column grid for test data settings. The short constructor fills the row
 * with five header labels. The constructor taking a Column fills it with that column's name, its
 * type and size, a data type combo, its remarks and a details button. Both constructors use zero
 * margins and zero horizontal spacing, so rows stacked in a parent line up like a table.
 */
package renbera.view.widget;

import renbera.model.Column;
import renbera.util.GuiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TestDataGenerationSettingRow extends Composite
{
	public TestDataGenerationSettingRow(Composite parent, int style)
	{
		super(parent, style);
		// Five columns match the five cells added by createHeaderPart. They also match, position
		// for position, the five cells added by createDataPart, so each header sits above its data
		// cell.
		GridLayout gridLayout = new GridLayout(5, false);
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);

		createHeaderPart();
	}

	public TestDataGenerationSettingRow(Composite parent, int style, Column column)
	{
		super(parent, style);
		GridLayout gridLayout = new GridLayout(5, false);
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);

		createDataPart(column);
	}

	private void createDataPart(Column column)
	{
		Label label;
		GridData gd;

		label = new Label(this, SWT.BORDER);

		label.setText(column.getName());
		label.setBackground(GuiUtils.getWhite());
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
		// The same 25-pixel height hint is set on every data cell, so all cells of a data row have
		// the same height.
		gd.heightHint = 25;
		label.setLayoutData(gd);

		label = new Label(this, SWT.BORDER);
		// Type and size are shown together. For example, type name VARCHAR with size 20 gives
		// "VARCHAR(20)".
		label.setText(column.getTypeName() + "(" + column.getSize() + ")");
		label.setBackground(GuiUtils.getWhite());
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
		gd.heightHint = 25;
		label.setLayoutData(gd);

		// The combo is wrapped in a bordered composite so this cell has a border like the labels
		// beside it. The inner one-column layout lets the combo fill that composite.
		Composite compo = new Composite(this, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
		gd.heightHint = 25;
		compo.setLayoutData(gd);
		GridLayout gridLayout = new GridLayout(1, true);
		compo.setLayout(gridLayout);
		Combo select = new Combo(compo, SWT.READ_ONLY | SWT.DROP_DOWN);
		// Three fixed choices (character, number, date) are offered, and no item is preselected.
		select.setItems(new String[]{"文字", "数値", "日付"});
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
		gd.heightHint = 25;
		select.setLayoutData(gd);

		label = new Label(this, SWT.BORDER);
		label.setText(column.getRemarks());
		label.setBackground(GuiUtils.getWhite());
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
		gd.heightHint = 25;
		label.setLayoutData(gd);

		Button btn = new Button(this, SWT.BORDER);
		btn.setText("詳細設定");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
		gd.heightHint = 25;
		btn.setLayoutData(gd);
	}

	private void createHeaderPart()
	{
		Label label;
		GridData gd;
		{
			label = new Label(this, SWT.BORDER);
			label.setText("カラム名");
			// Header cells set no height hint, so each one takes the natural height of its label.
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
			label.setLayoutData(gd);
		}
		{
			label = new Label(this, SWT.BORDER);
			label.setText("カラム型");
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
			label.setLayoutData(gd);
		}
		{
			label = new Label(this, SWT.BORDER);
			label.setText("テストデータタイプ");
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
			label.setLayoutData(gd);
		}
		{
			label = new Label(this, SWT.BORDER);
			label.setText("備考");
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
			label.setLayoutData(gd);
		}
		{
			label = new Label(this, SWT.BORDER);
			label.setText("詳細設定");
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
			label.setLayoutData(gd);
		}
	}

}
