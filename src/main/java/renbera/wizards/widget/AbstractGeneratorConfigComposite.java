/*
 * Builds the per-column settings panel of the test data wizard and leaves the type-specific
 * controls to subclasses. The constructor reads the table config and table viewer from the parent,
 * draws a bold title, and fills a read-only combo with the data types allowed for the column's SQL
 * type. It then calls the subclass hooks createConfigDetailPart and setConfigToForm, and only
 * after that attaches the change listeners. Subclasses can add the partial-conversion group and
 * the link-table button. Those controls share partialConvertComboIdx and the delimiter and digit
 * text fields with validatePartialConv, savePartialConv and setPartialConvConfigToForm.
 */
package renbera.wizards.widget;

import renbera.actions.LinkTableUpdateConfigAction;
import renbera.generator.GeneratorUtils;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.PartialConversionType;
import renbera.generator.types.IPartialConversion;
import renbera.generator.types.ITestDataType;
import renbera.generator.types.TestDataTypes;
import renbera.model.Bookmark;
import renbera.model.Column;
import renbera.ui.OnlyDigitsTextListener;
import renbera.util.GuiUtils;
import renbera.util.sql.TypesHelper;
import renbera.view.TestDataGenerationTableViewer;
import renbera.wizards.TestDataConversionWizard;
import renbera.wizards.TestDataGenerationWizard;

import java.beans.PropertyChangeSupport;
import java.sql.Types;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * データ生成ウィザードの各型コンフィグパネル用Compositeのベースクラスです。
 *
 */
public abstract class AbstractGeneratorConfigComposite extends Composite {

	/** テーブル設定 */
	protected TestDataTableConfig tableConfig;

	/** 列設定 */
	protected TestDataColumnConfig columnConfig;

	/** TableViewer */
	private TestDataGenerationTableViewer tableViewer;

	/** データ項目変更時イベントハンドラー */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	/** テストデータタイプリスト */
	private Combo testDataTypeCombo;

	/** 同一データ繰り返し回数テキストフィールド */
	protected Text sameDataUseCountText;

	/** 指定文字：テキストフィールド */
	protected Text partialConvertTargetDelimiterText;

	/** n桁目以後：テキストフィールド */
	protected Text partialConvertFromText;

	/** n桁目以前:テキストフィールド */
	protected Text partialConvertToText;

	/** 元データ部分変換コンボボックスの選択インデックス（直前の値があるので保持しておく） */
	protected int partialConvertComboIdx;

	/** 元データ部分変換コンボボックス */
	private Combo partialConvertCombo;

	/**
	 *
	 * データ生成ウィザードの各型コンフィグパネル用Compositeのベースクラスのコンストラクタです。
	 */
	public AbstractGeneratorConfigComposite(Composite parent, int style,
			TestDataColumnConfig columnConfig) {
		// The parent must be a GeneratorConfigParentComposite. The casts below throw
		// ClassCastException otherwise.
		super(parent, style);
		this.tableConfig = ((GeneratorConfigParentComposite) parent)
				.getTableConfig();
		this.tableViewer = ((GeneratorConfigParentComposite) parent)
				.getTableViewer();
		this.columnConfig = columnConfig;

		// レイアウトの設定
		GridLayout layout1 = new GridLayout(1, false);
		layout1.verticalSpacing = 12;
		layout1.horizontalSpacing = 10;
		layout1.marginWidth = 5;
		layout1.marginHeight = 3;
		this.setLayout(layout1);
		GridData grid = null;

		// タイトル
		Composite compo = new Composite(this, SWT.NONE);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 1;
		compo.setLayoutData(grid);

		GridLayout layout2 = new GridLayout(1, true);
		layout2.verticalSpacing = 0;
		layout2.horizontalSpacing = 0;
		layout2.marginWidth = 0;
		layout2.marginHeight = 0;
		compo.setLayout(layout2);

		// If neither wizard reports itself available, the title text stays empty.
		CLabel colLabel1 = new CLabel(compo, SWT.NONE);
		if (TestDataGenerationWizard.isAvailable()) {
			colLabel1.setText("\"" + columnConfig.getColumnName() + "\" の生成設定");
		} else if (TestDataConversionWizard.isAvailable()) {
			colLabel1.setText("\"" + columnConfig.getColumnName() + "\" の変換設定");
		}
		grid = new GridData(GridData.FILL_HORIZONTAL);
		colLabel1.setLayoutData(grid);
		// Derives a bold variant of the label's current font. A Font built with new is an OS
		// resource, so the dispose listener below frees it together with the label.
		FontData fontData = colLabel1.getFont().getFontData()[0];
		fontData.setStyle(SWT.BOLD);
		final Font boldFont = new Font(Display.getCurrent(), fontData);
		colLabel1.setFont(boldFont);
		// パネルを閉じるときにフォントを解放する
		colLabel1.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				boldFont.dispose();
			}
		});

		Label sepa = new Label(compo, SWT.SEPARATOR | SWT.HORIZONTAL);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		sepa.setLayoutData(grid);
		sepa.setForeground(GuiUtils.getBlue());

		// テストデータの種類を選択
		Composite compo1 = new Composite(this, SWT.NONE);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		compo1.setLayoutData(grid);
		// Two cells for the data type label and combo, plus two more for the repeat-count label
		// and text. For example, 2 + 2 = 4 when the repeat count is enabled.
		int columnCount = 2;
		// Subclass hooks called here run inside the superclass constructor, so a subclass's own
		// field initializers have not yet executed.
		if (isSameDataUseCountEnable()) {
			columnCount += 2;
		}
		GridLayout layout21 = new GridLayout(columnCount, false);
		layout21.verticalSpacing = 0;
		layout21.horizontalSpacing = 0;
		layout21.marginWidth = 0;
		layout21.marginHeight = 0;
		compo1.setLayout(layout21);

		Label label = new Label(compo1, SWT.NONE);
		label.setText(" データタイプ ");
		grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		label.setLayoutData(grid);

		// データタイプリスト生成
		testDataTypeCombo = new Combo(compo1, SWT.READ_ONLY);
		testDataTypeCombo.setVisibleItemCount(20);
		grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		grid.widthHint = 120;
		testDataTypeCombo.setLayoutData(grid);

		setDataTypeCombo();

		if (isSameDataUseCountEnable()) {
			Label label2 = new Label(compo1, SWT.NONE);
			label2.setText(" 　　同一データ繰り返し回数 ");
			grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			label2.setLayoutData(grid);
			sameDataUseCountText = new Text(compo1, SWT.RIGHT | SWT.BORDER);
			// OnlyDigitsTextListener is attached as a key listener on the repeat-count field.
			sameDataUseCountText.addKeyListener(new OnlyDigitsTextListener());
			grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			grid.widthHint = 50;
			sameDataUseCountText.setLayoutData(grid);
		}

		// テストタイプ詳細パートを配置
		createConfigDetailPart(testDataTypeCombo, columnConfig);

		// 画面にコンフィグを設定
		setConfigToForm();

		// The listeners are attached only after the combo has been filled, selected and loaded by
		// setConfigToForm. Setting up the initial state is therefore never delivered to
		// DataTypeModifyListener or the parent.
		propertyChangeSupport
				.addPropertyChangeListener((GeneratorConfigParentComposite) this
						.getParent());
		testDataTypeCombo.addModifyListener(new DataTypeModifyListener(
				columnConfig, propertyChangeSupport, getShell()));
	}

	/**
	 * データタイプリスト設定
	 */
	private void setDataTypeCombo() {
		// Picks the type list from the JDBC type of the column. A primary-key column is treated as
		// not nullable, so the lists are built with isNullable=false.
		Column col = columnConfig.getColumn();
		int colType = col.getType();
		boolean isNullable = !col.isPrimaryKey();
		boolean isConversionMode = TestDataConversionWizard.isAvailable();

		Class<?>[] typeClasses = null;
		String[] typeNames = null;

		Bookmark bookmark = GeneratorUtils.getCurrentTestDataBookmark();

		// Checked first, so an unsupported type name wins over the numeric, text or date checks,
		// and the column is offered only the null types.
		if (TestDataTypes.isNoSupportTypeName(bookmark, col)) {
			// サポート対象外の型
			typeClasses = TestDataTypes.getNullTypes(isConversionMode);
			typeNames = TestDataTypes.getNullTypesNames(isConversionMode);
		} else if (TypesHelper.isNumeric(colType)) {
			// 数値
			typeClasses = TestDataTypes
					.getNumberTypes(isNullable, isConversionMode);
			typeNames = TestDataTypes.getNumberTypesNames(isNullable,
					isConversionMode);
		} else if (TypesHelper.isText(colType)) {
			// 文字列
			typeClasses = TestDataTypes
					.getTextTypes(isNullable, isConversionMode);
			typeNames = TestDataTypes.getTextTypesNames(isNullable,
					isConversionMode);
		} else if (TypesHelper.isDate(colType)) {
			// 日付
			typeClasses = TestDataTypes
					.getDateTypes(isNullable, isConversionMode);
			typeNames = TestDataTypes.getDateTypesNames(isNullable,
					isConversionMode);
		} else if (TypesHelper.BOOLEAN == colType || Types.BIT == colType) {
			// ブール
			typeClasses = TestDataTypes
					.getNumberTypes(isNullable, isConversionMode);
			typeNames = TestDataTypes.getNumberTypesNames(isNullable,
					isConversionMode);
		} else {
			typeClasses = TestDataTypes.getNullTypes(isConversionMode);
			typeNames = TestDataTypes.getNullTypesNames(isConversionMode);
		}

		testDataTypeCombo.setData(typeClasses);
		testDataTypeCombo.setItems(typeNames);

		// 以下はコンボ上のテストデータタイプを選択状態にするための処理
		ITestDataType dataType = columnConfig.getTestDataType();
		// Selects the entry matching the configured type. isInstance also accepts subclasses, and
		// later indexes overwrite earlier ones, so the last class that is equal to or a supertype
		// of the type's class ends up selected. If nothing matches, nothing is selected.
		// getTestDataType() must not be null, since getClass() is called on it.
		Class<?>[] classes = (Class<?>[]) testDataTypeCombo.getData();
		for (int i = 0; i < testDataTypeCombo.getItemCount(); i++) {
			if (dataType.getClass().equals(classes[i])) {
				testDataTypeCombo.select(i);
			}
			if (classes[i].isInstance(dataType)) {
				testDataTypeCombo.select(i);
			}
		}
	}

	/**
	 * 各型コンフィグパネルを作成します。
	 */
	public abstract void createConfigDetailPart(Combo testDataTypeCombo,
			TestDataColumnConfig columnConfig);

	/**
	 * コンフィグを保存します。
	 */
	public abstract void saveConfig();

	/**
	 * コンフィグを画面に設定します。
	 */
	public abstract void setConfigToForm();

	/**
	 * 画面のバリデーションなどチェックを行います。
	 *
	 * @return エラーがある場合はエラーメッセージを返す。OKの場合はnull
	 */
	public abstract String validate();

	/**
	 * 同一データ繰り返し回数の入力欄を表示するかどうか判定します。
	 *
	 */
	public abstract boolean isSameDataUseCountEnable();

	/**
	 * 元データ部分変換設定機能を使用するかどうか判定します。
	 *
	 */
	public abstract boolean isPartialConvertConfigEnable();

	/**
	 * 元データ部分変換UIを生成します。
	 */
	protected void createPartialConvertUI() {

		// Only the combo and an empty detail composite exist at first. The text fields for indexes
		// 1 to 5 are created by PartialConvertComboModifyListener when the selection changes.
		Group group = new Group(this, SWT.NONE);
		GridData grid = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL);
		group.setLayoutData(grid);
		group.setLayout(new GridLayout(2, false));
		group.setText("元データ変換部分設定");

		// コンボボックス
		partialConvertCombo = new Combo(group, SWT.READ_ONLY);
		grid = new GridData();
		grid.widthHint = 200;
		partialConvertCombo.setLayoutData(grid);
		// The combo index is later mapped to conversion types by hard-coded numbers 0 to 5. The
		// order returned by getTypes() must therefore be all, before text, after text, before
		// digit, after digit, between digits.
		for (PartialConversionType type : PartialConversionType.getTypes()) {
			partialConvertCombo.add(type.getName());
		}
		partialConvertCombo.setVisibleItemCount(6);
		partialConvertCombo.select(0);

		// 各タイプに応じた入力フォームを用意
		final Composite detailCompo = new Composite(group, SWT.NONE);
		detailCompo.setLayoutData(new GridData());
		detailCompo.setLayout(new GridLayout(2, false));

		// コンボ変更による表示変更処理
		partialConvertCombo
				.addModifyListener(new PartialConvertComboModifyListener(
						detailCompo));
	}

	/**
	 * 他テーブル同期更新ボタンを生成します。
	 */
	protected void createOtherTableSyncUpdateButton() {

		Button otherTableSyncUpdateBtn = new Button(this, SWT.PUSH);
		otherTableSyncUpdateBtn.setText("リンクテーブル連動更新設定");

		// 押下時のアクション
		otherTableSyncUpdateBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// A new action is built on each press, and it reads the current
				// propertyChangeSupport field, so a replacement set through
				// setPropertyChangeSupport takes effect here.
				LinkTableUpdateConfigAction linkTableUpdateConfigAction = new LinkTableUpdateConfigAction(
						AbstractGeneratorConfigComposite.this.getShell(),
						tableConfig, propertyChangeSupport, tableViewer);

				linkTableUpdateConfigAction.run();
			}
		});
	}

	/**
	 * 元データ部分変換設定機能のバリデーション
	 *
	 * @return エラー時はエラーメッセージ、正常時はnull
	 */
	protected String validatePartialConv() {
		// Reads only the text fields that belong to the current index, which are the ones the
		// listener last created. Index 0 needs no input and returns null.
		if (partialConvertComboIdx == 1
				&& StringUtils.isEmpty(partialConvertTargetDelimiterText
						.getText())) {
			return "指定文字を入力してください。";
		} else if (partialConvertComboIdx == 2
				&& StringUtils.isEmpty(partialConvertTargetDelimiterText
						.getText())) {
			return "指定文字を入力してください。";
		} else if (partialConvertComboIdx == 3) {
			if (StringUtils.isEmpty(partialConvertToText.getText())) {
				return "桁数を入力してください。";
			} else if (!NumberUtils.isDigits(partialConvertToText.getText())
					|| NumberUtils.toInt(partialConvertToText.getText()) <= 0) {
				return "桁数は1以上の整数を入力してください。";
			}
		} else if (partialConvertComboIdx == 4) {
			if (StringUtils.isEmpty(partialConvertFromText.getText())) {
				return "桁数を入力してください。";
			} else if (!NumberUtils.isDigits(partialConvertFromText.getText())
					|| NumberUtils.toInt(partialConvertFromText.getText()) <= 0) {
				return "桁数は1以上の整数を入力してください。";
			}
		} else if (partialConvertComboIdx == 5) {

			if (StringUtils.isEmpty(partialConvertFromText.getText())
					|| StringUtils.isEmpty(partialConvertToText.getText())) {
				return "桁数を入力してください。";
			} else if (!NumberUtils.isDigits(partialConvertFromText.getText())
					|| NumberUtils.toInt(partialConvertFromText.getText()) <= 0
					|| !NumberUtils
							.isDigits(partialConvertToText.getText())
					|| NumberUtils.toInt(partialConvertToText.getText()) <= 0) {
				return "桁数は1以上の整数を入力してください。";
			} else if (NumberUtils.toInt(partialConvertToText.getText()) < NumberUtils
					.toInt(partialConvertFromText.getText())) {
				return "桁数の範囲が不正です。";
			}

		}
		return null;
	}

	/**
	 * 元データ部分変換の設定内容をコンフィグに保存
	 *
	 * @param dataType
	 *            IPartialConversion型のテストデータタイプ
	 */
	protected void savePartialConv(IPartialConversion dataType) {
		// Assumes validatePartialConv has returned null for the same state. With no default
		// branch, an index outside 0 to 5 leaves dataType unchanged.
		switch (partialConvertComboIdx) {
		case 0:
			// 全体
			System.out.println("全体");
			dataType.setPartialConversionType(PartialConversionType.CONVERT_ALL);
			break;
		case 1:
			System.out.println("元データ中の指定文字より前を変換："
					+ partialConvertTargetDelimiterText.getText());
			dataType.setPartialConversionType(PartialConversionType.CONVERT_BEFORE_TEXT);
			dataType.setPartialConvDelimiterText(partialConvertTargetDelimiterText
					.getText());
			break;
		case 2:
			System.out.println("元データ中の指定文字より前を変換："
					+ partialConvertTargetDelimiterText.getText());
			dataType.setPartialConversionType(PartialConversionType.CONVERT_AFTER_TEXT);
			dataType.setPartialConvDelimiterText(partialConvertTargetDelimiterText
					.getText());
			break;
		case 3:
			System.out.println("元データのn桁目以前を変換：" + partialConvertToText.getText());
			dataType.setPartialConversionType(PartialConversionType.CONVERT_BEFORE_SIZE);
			dataType.setPartialConvToSize(NumberUtils
					.toInt(partialConvertToText.getText()));
			break;
		case 4:
			System.out.println("元データのn桁目以後を変換：" + partialConvertFromText.getText());
			dataType.setPartialConversionType(PartialConversionType.CONVERT_AFTER_SIZE);
			dataType.setPartialConvFromSize(NumberUtils
					.toInt(partialConvertFromText.getText()));
			break;
		case 5:
			System.out.println("元データのn桁目からn桁目まで変換："
					+ partialConvertToText.getText());
			dataType.setPartialConversionType(PartialConversionType.CONVERT_BETWEEN_SIZE);
			dataType.setPartialConvFromSize(NumberUtils
					.toInt(partialConvertFromText.getText()));
			dataType.setPartialConvToSize(NumberUtils
					.toInt(partialConvertToText.getText()));
			break;
		}
	}

	/**
	 * 元データ部分変換の設定内容をコンフィグから画面表示
	 */
	protected void setPartialConvConfigToForm() {
		// Only types implementing IPartialConversion are loaded. For others, the combo and
		// partialConvertComboIdx are left as they are.
		ITestDataType testDataType = columnConfig.getTestDataType();
		if (testDataType instanceof IPartialConversion) {
			IPartialConversion partialConvConf = (IPartialConversion) testDataType;
			PartialConversionType partialConversionType = partialConvConf
					.getPartialConversionType();
			// A null conversion type becomes "", which matches no branch, so the combo keeps its
			// previous selection.
			String convId = partialConversionType == null ? ""
					: partialConversionType.getId();

			if (PartialConversionType.CONVERT_ALL.getId().equals(convId)) {
				// Each select is expected to fire the combo's modify listener, which rebuilds the
				// detail area for that index. The setText call that follows writes into the text
				// fields that rebuild has just created.
				partialConvertCombo.select(0);
			} else if (PartialConversionType.CONVERT_BEFORE_TEXT.getId()
					.equals(convId)) {
				partialConvertCombo.select(1);
				partialConvertTargetDelimiterText
						.setText(partialConvConf
								.getPartialConvDelimiterText());
			} else if (PartialConversionType.CONVERT_AFTER_TEXT.getId()
					.equals(convId)) {
				partialConvertCombo.select(2);
				partialConvertTargetDelimiterText
						.setText(partialConvConf
								.getPartialConvDelimiterText());
			} else if (PartialConversionType.CONVERT_BEFORE_SIZE.getId()
					.equals(convId)) {
				partialConvertCombo.select(3);
				partialConvertToText.setText(String
						.valueOf(partialConvConf.getPartialConvToSize()));
			} else if (PartialConversionType.CONVERT_AFTER_SIZE.getId().equals(
					convId)) {
				partialConvertCombo.select(4);
				partialConvertFromText.setText(String
						.valueOf(partialConvConf.getPartialConvFromSize()));
			} else if (PartialConversionType.CONVERT_BETWEEN_SIZE.getId()
					.equals(convId)) {
				partialConvertCombo.select(5);
				partialConvertFromText.setText(String
						.valueOf(partialConvConf.getPartialConvFromSize()));
				partialConvertToText.setText(String.valueOf(partialConvConf
						.getPartialConvToSize()));
			}
			// Brings the shared index in line with the combo, including the cases where no branch
			// matched.
			partialConvertComboIdx = partialConvertCombo.getSelectionIndex();
		}
	}

	/**
	 * @return columnConfig
	 */
	public TestDataColumnConfig getColumnConfig() {
		return columnConfig;
	}

	/**
	 * @param columnConfig
	 *            セットする columnConfig
	 */
	public void setColumnConfig(TestDataColumnConfig columnConfig) {
		this.columnConfig = columnConfig;
	}

	/**
	 * @param propertyChangeSupport
	 *            セットする propertyChangeSupport
	 */
	public void setPropertyChangeSupport(
			PropertyChangeSupport propertyChangeSupport) {
		// DataTypeModifyListener keeps the instance it was given at construction, so a replacement
		// here does not reach it.
		this.propertyChangeSupport = propertyChangeSupport;
	}

	/**
	 * @return testDataTypeCombo
	 */
	public Combo getTestDataTypeCombo() {
		return testDataTypeCombo;
	}

	/**
	 * 元データ部分変換コンボボックス 変更検知リスナー。
	 *
	 */
	class PartialConvertComboModifyListener implements ModifyListener {

		private Composite detailCompo;

		/**
		 * リスナーを生成します。
		 *
		 */
		public PartialConvertComboModifyListener(Composite detailCompo) {
			// The composite whose children are torn down and rebuilt on each selection change.
			this.detailCompo = detailCompo;
		}

		public void modifyText(ModifyEvent e) {
			Combo partialConvertCombo = (Combo) e.getSource();
			int idx = partialConvertCombo.getSelectionIndex();
			// 選択が変わった場合のみ詳細UIを作り直す
			if (partialConvertComboIdx != idx) {

				// The shared index is updated before the rebuild, so validatePartialConv and
				// savePartialConv see the new mode at once.
				partialConvertComboIdx = idx;

				System.out.println("元データ部分変換設定プルダウン選択変更=" + idx);

				// ちらつき防止のため、描画停止
				detailCompo.setRedraw(false);

				// 詳細UIをいったんクリア
				Control[] children = detailCompo.getChildren();
				for (Control child : children) {
					// Disposing leaves the old Text fields pointing at disposed widgets. Only the
					// fields for the new index are reassigned below.
					child.dispose();
				}
				// リセット
				detailCompo.setLayout(new GridLayout(2, false));
				// Calls the enclosing panel's layout(), not detailCompo's.
				layout();

				if (partialConvertComboIdx == 1) {

					partialConvertTargetDelimiterText = new Text(detailCompo,
							SWT.BORDER);
					GridData grid = new GridData();
					grid.widthHint = 20;
					grid.horizontalIndent = 10;
					partialConvertTargetDelimiterText.setLayoutData(grid);
					Label label = new Label(detailCompo, SWT.NONE);
					label.setText("より前を変換");
					label.setLayoutData(new GridData());

				} else if (partialConvertComboIdx == 2) {

					partialConvertTargetDelimiterText = new Text(detailCompo,
							SWT.BORDER);
					GridData grid = new GridData();
					grid.widthHint = 20;
					grid.horizontalIndent = 10;
					partialConvertTargetDelimiterText.setLayoutData(grid);
					Label label = new Label(detailCompo, SWT.NONE);
					label.setText("より後を変換");
					label.setLayoutData(new GridData());

				} else if (partialConvertComboIdx == 3) {

					partialConvertToText = new Text(detailCompo, SWT.RIGHT
							| SWT.BORDER);
					GridData grid = new GridData();
					grid.widthHint = 20;
					grid.horizontalIndent = 10;
					partialConvertToText.setLayoutData(grid);
					Label label = new Label(detailCompo, SWT.NONE);
					label.setText("桁目以前を変換");
					label.setLayoutData(new GridData());

				} else if (partialConvertComboIdx == 4) {

					partialConvertFromText = new Text(detailCompo, SWT.RIGHT
							| SWT.BORDER);
					GridData grid = new GridData();
					grid.widthHint = 20;
					grid.horizontalIndent = 10;
					partialConvertFromText.setLayoutData(grid);
					Label label = new Label(detailCompo, SWT.NONE);
					label.setText("桁目以後を変換");
					label.setLayoutData(new GridData());

				} else if (partialConvertComboIdx == 5) {

					// Four columns hold from-text, label, to-text, label on one row. Only the
					// first text gets the 10-pixel indent.
					detailCompo.setLayout(new GridLayout(4, false));

					partialConvertFromText = new Text(detailCompo, SWT.RIGHT
							| SWT.BORDER);
					GridData grid = new GridData();
					grid.widthHint = 20;
					grid.horizontalIndent = 10;
					partialConvertFromText.setLayoutData(grid);
					Label label = new Label(detailCompo, SWT.NONE);
					label.setText("桁目から");
					label.setLayoutData(new GridData());

					partialConvertToText = new Text(detailCompo, SWT.RIGHT
							| SWT.BORDER);
					grid = new GridData();
					grid.widthHint = 20;
					partialConvertToText.setLayoutData(grid);
					Label label2 = new Label(detailCompo, SWT.NONE);
					label2.setText("桁目まで変換");
					label2.setLayoutData(new GridData());
				}

				// 描画を再開してレイアウトを反映
				detailCompo.setRedraw(true);
				// Runs the layout again after redraw is re-enabled, so the newly created widgets
				// are sized and shown.
				layout();

			} else {
				System.out.println("変更なし");
			}
		}
	}
}
