/*
 * Builds and drives the date settings panel of a test-data column wizard: generation method
 * radios, a specified-day field, a FROM/TO date range, output format radios and a null percentage.
 * createConfigDetailPart creates the widgets and wires their listeners, setConfigToForm copies the
 * column's DateDataType into them, validate returns the first error message or null, and
 * saveConfig writes the widgets back into the same DateDataType. Form dates are yyyy/MM/dd text
 * handled by one shared formatter, while the data type keeps the range as epoch milliseconds. The
 * selected format radio's label is the format string that is saved and matched on reload.
 */
package renbera.wizards.widget;

import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.DateGenerationType;
import renbera.generator.types.impl.DateDataType;
import renbera.model.Column;
import renbera.ui.OnlyDigitsTextListener;
import renbera.util.sql.TypesHelper;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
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

/**
 * 日付データタイプ設定テストデータ生成設定画面表示Wizardページパーツ.
 */
public class DateGeneratorConfigComposite extends AbstractGeneratorConfigComposite {

    /** 生成方法（ランダム）. */
    private Button methodRadioRandom;
    /** 生成方法（シーケンシャル）. */
    private Button methodRadioSeq;
    /** 生成方法（システム日付）. */
    private Button methodRadioSystemDate;
    /** 生成方法（指定日）. */
    private Button methodRadioSpecifiedDay;
    /** 日付. */
    private Text dateText;
    /** 日付範囲FROM. */
    private Text minDateText;
    /** 日付範囲TO. */
    private Text maxDateText;
    /** 形式yyyy/MM/dd. */
    private Button yyyyMMddSlashRadio;
    /** 形式yyyy/MM/dd hh24:mm:ss. */
    private Button yyyyMMddhh24mmssSlashRadio;
    /** 形式yyyyMMdd. */
    private Button yyyyMMddRadio;
    /** 形式yyyyMMddhh24mmss. */
    private Button yyyyMMddhh24mmssRadio;
    /** 形式yyyyMM. */
    private Button yyyyMMRadio;
    /** 形式yyyy/MM. */
    private Button yyyyMMSlashRadio;
    /** NULL率. */
    private Text nullText;

    /** yyyy/MM/dd. */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Returning true keeps the same-data-use count in this panel; saveConfig reads
     * sameDataUseCountText with Integer.valueOf and setConfigToForm fills it.
     */
    @Override
    public boolean isSameDataUseCountEnable() {
        return true;
    }

    /**
     * Returning false turns off partial convert settings for this panel; nothing in this class
     * reads or writes such settings.
     */
    @Override
    public boolean isPartialConvertConfigEnable() {
        return false;
    }

    public DateGeneratorConfigComposite(Composite parent, int style, TestDataColumnConfig columnConfig) {
        super(parent, style, columnConfig);
    }

    /**
     * Builds four groups in order: method, date range, format and null rate. setListeners runs
     * last because its listeners use minDateText, maxDateText and dateText, which must already
     * exist. Both parameters go unused; the null field is read from columnConfig instead.
     */
    @Override
    public void createConfigDetailPart(Combo testDataTypeCombo, TestDataColumnConfig testDataColumnConfig) {
        GridData grid;

        Group methodGroup = new Group(this, SWT.NONE);
        methodGroup.setText("\u751f\u6210\u65b9\u6cd5"); //$NON-NLS-1$
        grid = new GridData(GridData.FILL_HORIZONTAL);
        grid.horizontalSpan = 3;
        methodGroup.setLayoutData(grid);
        // In three columns, Random, Sequential and System date fill the first row; Specified day
        // and a two-cell composite holding the date entry and its example label fill the second.
        methodGroup.setLayout(new GridLayout(3, false));

        methodRadioRandom = new Button(methodGroup, SWT.RADIO);
        methodRadioRandom.setText("\u30e9\u30f3\u30c0\u30e0"); //$NON-NLS-1$
        grid = new GridData();
        // An indent of 10 on the first control of each row lines the rows up; Specified day gets
        // the same indent below.
        grid.horizontalIndent = 10;
        methodRadioRandom.setLayoutData(grid);

        methodRadioSeq = new Button(methodGroup, SWT.RADIO);
        methodRadioSeq.setText("\u30b7\u30fc\u30b1\u30f3\u30b7\u30e3\u30eb"); //$NON-NLS-1$

        methodRadioSystemDate = new Button(methodGroup, SWT.RADIO);
        methodRadioSystemDate.setText("\u30b7\u30b9\u30c6\u30e0\u65e5\u4ed8"); //$NON-NLS-1$
        grid = new GridData();
        methodRadioSystemDate.setLayoutData(grid);

        methodRadioSpecifiedDay = new Button(methodGroup, SWT.RADIO);
        methodRadioSpecifiedDay.setText("\u6307\u5b9a\u65e5"); //$NON-NLS-1$
        grid = new GridData();
        grid.horizontalIndent = 10;
        methodRadioSpecifiedDay.setLayoutData(grid);

        // Spans the two remaining cells of the second row so the date entry sits beside the
        // Specified day radio.
        Composite compo = new Composite(methodGroup, SWT.NONE);
        compo.setLayout(new GridLayout(2, true));
        grid = new GridData();
        grid.horizontalSpan = 2;
        compo.setLayoutData(grid);

        // No text limit is set here; validate checks this field only while Specified day is
        // selected.
        dateText = new Text(compo, SWT.BORDER);
        grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        grid.widthHint = 80;
        dateText.setLayoutData(grid);

        Label exampleLabel = new Label(compo, SWT.NONE);
        exampleLabel.setText("\u4f8b:2010/06/20"); //$NON-NLS-1$

        Group yearRangeGroup = new Group(this, SWT.NONE);
        yearRangeGroup.setText("\u65e5\u4ed8\u7bc4\u56f2"); //$NON-NLS-1$
        grid = new GridData(GridData.FILL_HORIZONTAL);
        yearRangeGroup.setLayoutData(grid);
        yearRangeGroup.setLayout(new GridLayout(4, false));

        Label fromLabel = new Label(yearRangeGroup, SWT.NONE);
        fromLabel.setText("FROM"); //$NON-NLS-1$
        grid = new GridData();
        grid.horizontalIndent = 10;
        fromLabel.setLayoutData(grid);

        minDateText = new Text(yearRangeGroup, SWT.BORDER);
        grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        grid.widthHint = 80;
        minDateText.setLayoutData(grid);
        // Ten characters is exactly the length of a yyyy/MM/dd value such as 2010/06/20.
        minDateText.setTextLimit(10);

        Label toLabel = new Label(yearRangeGroup, SWT.NONE);
        toLabel.setText(" -  TO"); //$NON-NLS-1$
        toLabel.setLayoutData(new GridData());

        maxDateText = new Text(yearRangeGroup, SWT.BORDER);
        grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        grid.widthHint = 80;
        maxDateText.setLayoutData(grid);
        maxDateText.setTextLimit(10);

        Group formatGroup = new Group(this, SWT.NONE);
        formatGroup.setText("\u5f62\u5f0f"); //$NON-NLS-1$
        grid = new GridData(GridData.FILL_HORIZONTAL);
        formatGroup.setLayoutData(grid);
        // Four columns put yyyyMMdd, yyyy/MM/dd, yyyyMMddHHmmss and yyyy/MM/dd HH:mm:ss on the
        // first row and the two month-only formats on the second.
        formatGroup.setLayout(new GridLayout(4, false));

        yyyyMMddRadio = new Button(formatGroup, SWT.RADIO);
        // Each format label is also the stored value: saveConfig saves getText() of the chosen
        // radio and setConfigToForm selects by comparing labels with the stored format, so
        // changing a label changes what is persisted.
        yyyyMMddRadio.setText("yyyyMMdd"); //$NON-NLS-1$
        grid = new GridData();
        grid.horizontalIndent = 10;
        yyyyMMddRadio.setLayoutData(grid);

        yyyyMMddSlashRadio = new Button(formatGroup, SWT.RADIO);
        yyyyMMddSlashRadio.setText("yyyy/MM/dd"); //$NON-NLS-1$

        yyyyMMddhh24mmssRadio = new Button(formatGroup, SWT.RADIO);
        yyyyMMddhh24mmssRadio.setText("yyyyMMddHHmmss"); //$NON-NLS-1$

        yyyyMMddhh24mmssSlashRadio = new Button(formatGroup, SWT.RADIO);
        yyyyMMddhh24mmssSlashRadio.setText("yyyy/MM/dd HH:mm:ss"); //$NON-NLS-1$

        yyyyMMRadio = new Button(formatGroup, SWT.RADIO);
        yyyyMMRadio.setText("yyyyMM"); //$NON-NLS-1$
        grid = new GridData();
        grid.horizontalIndent = 10;
        yyyyMMRadio.setLayoutData(grid);

        yyyyMMSlashRadio = new Button(formatGroup, SWT.RADIO);
        yyyyMMSlashRadio.setText("yyyy/MM"); //$NON-NLS-1$

        Group nullGroup = new Group(this, SWT.NONE);
        nullGroup.setText("NULL\u7387"); //$NON-NLS-1$
        grid = new GridData(GridData.FILL_HORIZONTAL);
        nullGroup.setLayoutData(grid);
        nullGroup.setLayout(new GridLayout(2, false));

        nullText = new Text(nullGroup, SWT.BORDER | SWT.RIGHT);
        grid = new GridData();
        grid.widthHint = 30;
        grid.horizontalIndent = 10;
        nullText.setLayoutData(grid);
        // At most three characters; the field starts at the current null probability and is
        // enabled only for nullable columns.
        nullText.setTextLimit(3);
        nullText.setText(String.valueOf(columnConfig.getTestDataType().getNullProbability()));
        nullText.addKeyListener(new OnlyDigitsTextListener());
        nullText.setEnabled(columnConfig.getColumn().isNullable());

        Label percentLabel = new Label(nullGroup, SWT.NONE);
        percentLabel.setLayoutData(new GridData());
        percentLabel.setText("%"); //$NON-NLS-1$

        createOtherTableSyncUpdateButton();

        setListeners();
    }

    @Override
    public void saveConfig() {

        // Casts without a check, so the column's test data type must be a DateDataType.
        DateDataType dataType = (DateDataType) columnConfig.getTestDataType();
        String sameDataLoopCount = sameDataUseCountText.getText();
        // Integer.valueOf throws NumberFormatException on blank or non-numeric text, and the
        // exception leaves this method before anything else is set.
        dataType.setSameDataUseCount(Integer.valueOf(sameDataLoopCount));
        // Clears the use-default flag on every save, whatever method is selected.
        dataType.setUseDefault(false);
        dataType.setNullProbability(Integer.parseInt(nullText.getText()));
        // If no method radio is selected, which can happen after setConfigToForm loads a DEFAULT
        // type for a column with a default value, the generation type is left as it was.
        if (methodRadioRandom.getSelection()) {
            dataType.setGenerationType(DateGenerationType.RANDOM);
        } else if (methodRadioSeq.getSelection()) {
            dataType.setGenerationType(DateGenerationType.SEQUENTIAL);
        } else if (methodRadioSystemDate.getSelection()) {
            dataType.setGenerationType(DateGenerationType.SYSTEM_DATE);
        } else if (methodRadioSpecifiedDay.getSelection()) {
            dataType.setGenerationType(DateGenerationType.SPECIFIED_DAY);
            if (dateText.getText() != null) {
                dataType.setSpecifiedDay(dateText.getText());
            }
        }
        // Both bounds parse to midnight in the default time zone and are stored as epoch
        // milliseconds. On a ParseException nothing more is set: if only the TO text fails, the
        // FROM bound has already been updated.
        try {
            Date minDate = format.parse(minDateText.getText());
            dataType.setMinDate(minDate.getTime());
            Date maxDate = format.parse(maxDateText.getText());
            dataType.setMaxDate(maxDate.getTime());
        } catch (ParseException e) {
        }
        // With no format radio selected the stored format stays unchanged.
        if (yyyyMMddSlashRadio.getSelection()) {
            dataType.setFormat(yyyyMMddSlashRadio.getText());
        } else if (yyyyMMddhh24mmssSlashRadio.getSelection()) {
            dataType.setFormat(yyyyMMddhh24mmssSlashRadio.getText());
        } else if (yyyyMMddRadio.getSelection()) {
            dataType.setFormat(yyyyMMddRadio.getText());
        } else if (yyyyMMddhh24mmssRadio.getSelection()) {
            dataType.setFormat(yyyyMMddhh24mmssRadio.getText());
        } else if (yyyyMMRadio.getSelection()) {
            dataType.setFormat(yyyyMMRadio.getText());
        } else if (yyyyMMSlashRadio.getSelection()) {
            dataType.setFormat(yyyyMMSlashRadio.getText());
        }
    }

    @Override
    public void setConfigToForm() {
        // For TIMESTAMP columns only yyyy/MM/dd and yyyy/MM/dd HH:mm:ss stay enabled; the other
        // four radios are disabled before any selection is restored.
        if (columnConfig.getColumn().getType() == Types.TIMESTAMP) {
            yyyyMMddRadio.setEnabled(false);
            yyyyMMddhh24mmssRadio.setEnabled(false);
            yyyyMMRadio.setEnabled(false);
            yyyyMMSlashRadio.setEnabled(false);
        }

        DateDataType dataType = (DateDataType) columnConfig.getTestDataType();
        sameDataUseCountText.setText(String.valueOf(dataType.getSameDataUseCount()));
        DateGenerationType geneType = dataType.getGenerationType();
        // Generation types are matched by getValue() rather than by reference. Each branch sets
        // the date fields' enabled state to match what setListeners does on a click; Random and
        // Sequential leave the range fields as they are.
        if (geneType.getValue().equals(DateGenerationType.RANDOM.getValue())) {
            methodRadioRandom.setSelection(true);
            dateText.setEnabled(false);
        } else if (geneType.getValue().equals(DateGenerationType.SEQUENTIAL.getValue())) {
            methodRadioSeq.setSelection(true);
            dateText.setEnabled(false);
        } else if (geneType.getValue().equals(DateGenerationType.SYSTEM_DATE.getValue())) {
            methodRadioSystemDate.setSelection(true);
            dateText.setEnabled(false);
            minDateText.setEnabled(false);
            maxDateText.setEnabled(false);
        } else if (geneType.getValue().equals(DateGenerationType.SPECIFIED_DAY.getValue())) {
            methodRadioSpecifiedDay.setSelection(true);
            dateText.setEnabled(true);
            minDateText.setEnabled(false);
            maxDateText.setEnabled(false);
            if (dataType.getSpecifiedDay() != null) {
                dateText.setText(dataType.getSpecifiedDay());
            }
        } else if (geneType.getValue().equals(DateGenerationType.DEFAULT.getValue())) {
            // For DEFAULT, Random is selected only when the column has no default value; otherwise
            // no method radio is selected.
            if (columnConfig.getColumn().getDefaultValue() == null) {
                methodRadioRandom.setSelection(true);
            }
            dateText.setEnabled(false);
        }
        // Prints the stored epoch values back as yyyy/MM/dd, so any time of day is not shown.
        minDateText.setText(DateGeneratorConfigComposite.format.format(new Date(dataType.getMinDate())));
        maxDateText.setText(DateGeneratorConfigComposite.format.format(new Date(dataType.getMaxDate())));
        // This local variable shadows the static formatter; from here on format is the stored
        // format string, which is why the two lines above qualify the formatter with the class
        // name.
        String format = dataType.getFormat();
        if (yyyyMMddSlashRadio.getText().equals(format)) {
            yyyyMMddSlashRadio.setSelection(true);
        } else if (yyyyMMddhh24mmssSlashRadio.getText().equals(format)) {
            yyyyMMddhh24mmssSlashRadio.setSelection(true);
        } else if (yyyyMMddRadio.getText().equals(format)) {
            // yyyyMMdd is disabled for TIMESTAMP columns, so such a column falls back to the
            // yyyy/MM/dd radio instead.
            if (yyyyMMddRadio.isEnabled()) {
                yyyyMMddRadio.setSelection(true);
            } else {
                yyyyMMddSlashRadio.setSelection(true);
            }
        } else if (yyyyMMddhh24mmssRadio.getText().equals(format)) {
            yyyyMMddhh24mmssRadio.setSelection(true);
        } else if (yyyyMMRadio.getText().equals(format)) {
            yyyyMMRadio.setSelection(true);
        } else if (yyyyMMSlashRadio.getText().equals(format)) {
            yyyyMMSlashRadio.setSelection(true);
        }
        nullText.setText(String.valueOf(dataType.getNullProbability()));
    }

    @Override
    public String validate() {
        if (methodRadioSpecifiedDay.getSelection()) {
            String date = dateText.getText();
            if (StringUtils.isBlank(date)) {
                return "\u65e5\u4ed8\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002"; //$NON-NLS-1$
            }
            try {
                // Only parsability is checked here; the parsed value is discarded.
                format.parse(date);
            } catch (ParseException e) {
                return "\u65e5\u4ed8\u3092yyyy/MM/dd\u5f62\u5f0f\u3067\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"; //$NON-NLS-1$
            }
        }
        String minDate = minDateText.getText();
        if (StringUtils.isBlank(minDate)) {
            return "\u65e5\u4ed8\u7bc4\u56f2FROM\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002"; //$NON-NLS-1$
        }
        long min = 0;
        try {
            min = format.parse(minDate).getTime();
        } catch (ParseException e) {
            return "\u65e5\u4ed8\u7bc4\u56f2FROM\u3092yyyy/MM/dd\u5f62\u5f0f\u3067\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"; //$NON-NLS-1$
        }
        String maxDate = maxDateText.getText();
        if (StringUtils.isBlank(maxDate)) {
            return "\u65e5\u4ed8\u7bc4\u56f2TO\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002"; //$NON-NLS-1$
        }
        long max = 0;
        try {
            max = format.parse(maxDate).getTime();
        } catch (ParseException e) {
            return "\u65e5\u4ed8\u7bc4\u56f2TO\u3092yyyy/MM/dd\u5f62\u5f0f\u3067\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"; //$NON-NLS-1$
        }
        // Equal FROM and TO pass; only TO before FROM fails, for example FROM 2010/06/20 with TO
        // 2010/06/19.
        if (max < min) {
            return "\u65e5\u4ed8\u7bc4\u56f2FROM\u306bTO\u4ee5\u524d\u306e\u65e5\u4ed8\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"; //$NON-NLS-1$
        }
        if (StringUtils.isBlank(nullText.getText())) {
            return "NULL\u7387\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002"; //$NON-NLS-1$
        }
        Column col = columnConfig.getColumn();
        // 日付型以外のカラムは選択した形式の桁数がカラムサイズに収まるか確認する
        if(!TypesHelper.isDate(col.getType())){
            // Each selected format needs as many characters as its pattern produces: 8, 10, 14,
            // 19, 6 and 7. For example a column of size 8 with yyyy/MM/dd selected fails because 8
            // < 10.
            long colSize = col.getSize();
            if (yyyyMMddRadio.getSelection() && colSize < 8L) {
                return "\u30ab\u30e9\u30e0\u30b5\u30a4\u30ba\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059\u3002\u5fc5\u8981\u30b5\u30a4\u30ba: 8\u3001\u5b9f\u969b: " + colSize; //$NON-NLS-1$
            }
            if (yyyyMMddSlashRadio.getSelection() && colSize < 10L) {
                return "\u30ab\u30e9\u30e0\u30b5\u30a4\u30ba\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059\u3002\u5fc5\u8981\u30b5\u30a4\u30ba: 10\u3001\u5b9f\u969b: " + colSize; //$NON-NLS-1$
            }
            if (yyyyMMddhh24mmssRadio.getSelection() && colSize < 14L) {
                return "\u30ab\u30e9\u30e0\u30b5\u30a4\u30ba\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059\u3002\u5fc5\u8981\u30b5\u30a4\u30ba: 14\u3001\u5b9f\u969b: " + colSize; //$NON-NLS-1$
            }
            if (yyyyMMddhh24mmssSlashRadio.getSelection() && colSize < 19L) {
                return "\u30ab\u30e9\u30e0\u30b5\u30a4\u30ba\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059\u3002\u5fc5\u8981\u30b5\u30a4\u30ba: 19\u3001\u5b9f\u969b: " + colSize; //$NON-NLS-1$
            }
            if (yyyyMMRadio.getSelection() && colSize < 6L) {
                return "\u30ab\u30e9\u30e0\u30b5\u30a4\u30ba\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059\u3002\u5fc5\u8981\u30b5\u30a4\u30ba: 6\u3001\u5b9f\u969b: " + colSize; //$NON-NLS-1$
            }
            if (yyyyMMSlashRadio.getSelection() && colSize < 7L) {
                return "\u30ab\u30e9\u30e0\u30b5\u30a4\u30ba\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059\u3002\u5fc5\u8981\u30b5\u30a4\u30ba: 7\u3001\u5b9f\u969b: " + colSize; //$NON-NLS-1$
            }
        }
        return null;
    }

    /**
     * Random and Sequential enable the range and disable the specified day, System date disables
     * all three fields, and Specified day enables only the date field. setConfigToForm sets the
     * same states on load, so both places must change together.
     */
    private void setListeners() {
        methodRadioRandom.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                minDateText.setEnabled(true);
                maxDateText.setEnabled(true);
                dateText.setEnabled(false);
            }
        });
        methodRadioSeq.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                minDateText.setEnabled(true);
                maxDateText.setEnabled(true);
                dateText.setEnabled(false);
            }
        });
        methodRadioSystemDate.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                minDateText.setEnabled(false);
                maxDateText.setEnabled(false);
                dateText.setEnabled(false);
            }
        });
        methodRadioSpecifiedDay.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                minDateText.setEnabled(false);
                maxDateText.setEnabled(false);
                dateText.setEnabled(true);
            }
        });
    }

}
