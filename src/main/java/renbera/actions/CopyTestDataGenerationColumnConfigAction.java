/*
 * Copies the generator settings of the column selected in the test data table viewer into the
 * static generatorCopy, where the paste action reads them. Before copying, the config composite
 * saves the screen into the column config. A fresh generator is then built for the same data type
 * interface and column, and the properties of a deep copy of the current type are copied onto it.
 */
package renbera.actions;

import renbera.generator.CopyUtils;
import renbera.generator.GeneratorUtils;
import renbera.generator.IGenerator;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.types.ITestDataType;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.view.TestDataGenerationTableViewer;
import renbera.wizards.widget.GeneratorConfigParentComposite;

import java.beans.PropertyChangeSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * 選択したカラムの設定内容をコピーするアクションです。貼り付けは PasteTestDataGenerationColumnConfigAction です。
 */
public class CopyTestDataGenerationColumnConfigAction extends Action {

	/** コピーした設定。null はコピーなし */
	public static IGenerator generatorCopy;

	private final TestDataGenerationTableViewer tableViewer;

	private final PropertyChangeSupport propertyChangeSupport;

	/**
	 * コンストラクタ
	 */
	public CopyTestDataGenerationColumnConfigAction(TestDataGenerationTableViewer tableViewer,
			PropertyChangeSupport propertyChangeSupport) {
		super("このカラムの設定内容をコピーする");
		this.tableViewer = tableViewer;
		this.propertyChangeSupport = propertyChangeSupport;
	}

	public void run() {
		TestDataColumnConfig columnConfig = (TestDataColumnConfig) ((IStructuredSelection) tableViewer.getSelection())
				.getFirstElement();
		// Nothing happens when no row is selected, so an earlier copy stays in generatorCopy.
		if (columnConfig != null) {
			// 画面の設定内容を保存してから、その時点の設定を複製する
			GeneratorConfigParentComposite configCompo = (GeneratorConfigParentComposite) propertyChangeSupport.getPropertyChangeListeners()[0];
			// The first property-change listener is cast to GeneratorConfigParentComposite, so
			// that composite must be registered first. Saving pushes unsaved screen edits into
			// columnConfig before the type is read.
			configCompo.getCurrentConfigComposite().saveConfig();
			ITestDataType testDataType = columnConfig.getTestDataType();
			// The first interface implemented by the data type class selects the kind of
			// generator, built for the selected column.
			generatorCopy = GeneratorUtils.createNewGenerator(testDataType.getClass().getInterfaces()[0], columnConfig.getColumn());
			try {
				PropertyUtils.copyProperties(generatorCopy.getTestDataType(), CopyUtils.deepCopy(testDataType));
			} catch (Exception e) {
				// 複製できなかった設定は貼り付けない
				generatorCopy = null;
				// A failed copy leaves generatorCopy null, so nothing stale can be pasted.
				MessageDialogUtil.openCommonError(tableViewer.getControl().getShell(), e);
			}
		}
	}
}
