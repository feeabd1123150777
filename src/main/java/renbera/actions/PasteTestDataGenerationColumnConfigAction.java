/*
 * Pastes a copied column generator setting onto the column selected in the table viewer. It takes
 * the copied data type from CopyTestDataGenerationColumnConfigAction.generatorCopy, so a copy must
 * already exist there. It checks that the type's first interface is among the data-type classes
 * held by the current config composite's type combo. It then builds a new generator of that type
 * for the target column, fills it from a deep copy of the copied values, and replaces the column's
 * generator. Finally it fires "DataTypeChanged" so listeners redraw.
 */
package renbera.actions;

import renbera.generator.CopyUtils;
import renbera.generator.GeneratorUtils;
import renbera.generator.IGenerator;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.generator.types.ITestDataType;
import renbera.model.Entity;
import renbera.model.TestDataConfigCollection;
import renbera.view.TestDataGenerationTableViewer;
import renbera.wizards.TestDataConversionWizard;
import renbera.wizards.widget.AbstractGeneratorConfigComposite;
import renbera.wizards.widget.GeneratorConfigParentComposite;

import java.beans.PropertyChangeSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.actions.SelectionListenerAction;

public class PasteTestDataGenerationColumnConfigAction extends SelectionListenerAction {
	/**
	 * Schema and entity select the table config; the viewer supplies the target column index.
	 */
	private String schema;
	private Entity entity;
	private TestDataGenerationTableViewer tableViewer;
	/**
	 * Serves both as the source of the config composite and as the channel for the refresh event.
	 */
	private PropertyChangeSupport propertyChangeSupport;

	/**
	 * コンストラクタ
	 */
	public PasteTestDataGenerationColumnConfigAction(String schema, Entity entity, TestDataGenerationTableViewer tableViewer, PropertyChangeSupport propertyChangeSupport) {
		super("このカラムに設定内容を貼り付ける");
		this.schema = schema;
		this.entity = entity;
		this.tableViewer = tableViewer;
		this.propertyChangeSupport = propertyChangeSupport;
	}

	public void run() {
		// コンポジットを取得。
		GeneratorConfigParentComposite configCompo = (GeneratorConfigParentComposite) propertyChangeSupport.getPropertyChangeListeners()[0];
		AbstractGeneratorConfigComposite currentConfigComposite = configCompo.getCurrentConfigComposite();
		
		// コンボに設定されたデータ型クラスを取得する。
		Combo typeCombo = currentConfigComposite.getTestDataTypeCombo();
		// The combo's data holds the interface classes allowed for the current column, and the
		// copied type is matched against them.
		Class<ITestDataType>[] dataTypeClasses = (Class<ITestDataType>[]) typeCombo.getData();
		
		boolean isValid = false;
		// コピー時のクラスが対象の中に入っているかチェック
		ITestDataType copiedTestDataType = CopyTestDataGenerationColumnConfigAction.generatorCopy.getTestDataType();
		// Only the first interface in the copied class's implements list is checked; a type whose
		// matching interface is declared second is refused.
		Class copiedDataTypeInterface = copiedTestDataType.getClass().getInterfaces()[0]; // Interfaceのみ。
		// このインタフェースと一致する場合
		if (ArrayUtils.contains(dataTypeClasses, copiedDataTypeInterface)) {
			isValid = true;
		}
		// When the type does not match, a message goes to standard output and nothing is changed;
		// no dialog is shown.
		if (!isValid) {
			// 貼り付けできない場合は中止する。
			System.out.println("このカラム設定は貼り付けできません。");
			return;
		}
		
		// モデルを取得。
		TestDataTableConfig tableConfig = TestDataConfigCollection.getInstance().get(
						entity.getBookmark().getName(), 
						schema,
						entity.getName(), 
						TestDataConversionWizard.isAvailable());
		// The selection index is used directly as an index into getColumnConfigs(), so the viewer
		// rows must be in the same order as the column configs.
		TestDataColumnConfig columnConfig = tableConfig.getColumnConfigs()[tableViewer.getSelectionIndex()];
		System.out.println("設定を貼り付け。" + columnConfig);
		System.out.println("貼り付け前：" + columnConfig.getGenerator().getTestDataType().getClass() + "(" + ToStringBuilder.reflectionToString(columnConfig.getGenerator().getTestDataType(), ToStringStyle.SIMPLE_STYLE) + ")");
		// ジェネレータに貼り付け。
		IGenerator newGenerator = GeneratorUtils.createNewGenerator(copiedDataTypeInterface, columnConfig.getColumn());

		// The new generator is built for the copied interface but bound to this column, so the
		// target column keeps its own column while taking the copied values.
		try {
			// ディープコピー（PropertyUtils#copyPropertiesは浅いコピーのみのため）
			ITestDataType propertyCopiedDataType = (ITestDataType) CopyUtils.deepCopy(copiedTestDataType);
			// Values are copied from a deep copy rather than from the stored object, so this paste
			// shares no mutable property values with the copy or with later pastes.
			PropertyUtils.copyProperties(newGenerator.getTestDataType(), propertyCopiedDataType);
		} catch (Exception e) {
			// When copying fails, the stack trace is printed and the new generator is still
			// installed with the properties it was created with.
			e.printStackTrace();
		}
		columnConfig.setGenerator(newGenerator);
		
		System.out.println("貼り付け後：" + columnConfig.getGenerator().getTestDataType().getClass() + "(" + ToStringBuilder.reflectionToString(columnConfig.getGenerator().getTestDataType(), ToStringStyle.SIMPLE_STYLE) + ")");
		
		// 表示を再更新。
		propertyChangeSupport.firePropertyChange("DataTypeChanged", null, columnConfig);
		
	}

}
