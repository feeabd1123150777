package renbera.actions;

import renbera.generator.IGenerator;
import renbera.generator.TestDataColumnConfig;
import renbera.view.TestDataGenerationTableViewer;

import java.beans.PropertyChangeSupport;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * 選択したカラムの設定内容をコピーするアクションです。貼り付けは PasteTestDataGenerationColumnConfigAction です。
 */
public class CopyTestDataGenerationColumnConfigAction extends Action {

	/** コピーした設定。null はコピーなし */
	public static IGenerator generatorCopy;

	private final TestDataGenerationTableViewer tableViewer;

	/**
	 * コンストラクタ
	 */
	public CopyTestDataGenerationColumnConfigAction(TestDataGenerationTableViewer tableViewer,
			PropertyChangeSupport propertyChangeSupport) {
		super("このカラムの設定内容をコピーする");
		this.tableViewer = tableViewer;
	}

	public void run() {
		TestDataColumnConfig columnConfig = (TestDataColumnConfig) ((IStructuredSelection) tableViewer.getSelection())
				.getFirstElement();
		if (columnConfig != null) {
			generatorCopy = columnConfig.getGenerator();
		}
	}
}
