/*
 * Base wizard page that holds the schema, the table entity and a TestDataTableConfig, and lets the
 * user save that config to XML or load it back. Subclasses implement saveTableConfig to copy the
 * form into the config and setConfigToForm to copy the config into the form. SaveConfigListener
 * syncs the config from the form and then writes it with XStream. LoadConfigListener reads a file,
 * rejects it when the mode or table differs, merges per-column generators into the current column
 * configs by name, copies the table-level settings, and then refreshes this page, the column
 * config composites, the table viewer and the next page. Both listeners change the shared
 * tableConfig object in place.
 */
package renbera.wizards;

import com.thoughtworks.xstream.XStream;

import renbera.Messages;
import renbera.generator.IGenerator;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.model.Entity;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.view.TestDataGenerationTableViewer;
import renbera.wizards.widget.AbstractGeneratorConfigComposite;
import renbera.wizards.widget.GeneratorConfigParentComposite;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Generation Options Page
 * 
 */
public abstract class AbstractTestDataWizardPage1 extends PropertyChangeWizardPage implements ISelectionChangedListener
{
	/*** 改行コード*/
	protected static final String lineSeparator = System.getProperty("line.separator");

	/*** テーブルビューア*/
	protected TestDataGenerationTableViewer tableViewer;

	/*** カラム単位のGeneratorConfigCompositeの親*/
	protected GeneratorConfigParentComposite configCompo;

	/*** スキーマ*/
	protected String schema;

	/*** テーブル*/
	protected Entity entity;

	/** テーブル設定データ */
	protected TestDataTableConfig tableConfig;

	/*** カラム単位のテストデータタイプ設定データ*/
	protected TestDataColumnConfig selectedColumnConfig;

	/**
	 * コンストラクタ
	 *
	 * @param pageName ウィザードページ名
	 * @param schema スキーマ名
	 * @param entity テーブル
	 * @param tableConfig テーブルコンフィグ
	 */
	public AbstractTestDataWizardPage1(String pageName, String schema, Entity entity, TestDataTableConfig tableConfig)
	{
		super(pageName);
		this.entity = entity;
		this.tableConfig = tableConfig;
		this.schema = schema;

		//タイトルセット
		setTitle(entity.getQualifiedName());

		StringBuilder sb = new StringBuilder();
		// The description is the Japanese particle "の" followed by the "description" message,
		// which is looked up with the runtime class of the concrete page. It therefore reads as
		// continuing the title taken from the entity's qualified name.
		sb.append("の").append(Messages.getString(this.getClass(), "description"));
		setDescription(sb.toString());

	}


	protected Composite createBasicContainer(Composite parent, int numberOfColumns)
	{
		//キャンバス領域作成
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// The column count is set after setLayout. That is fine, because GridLayout reads
		// numColumns when the container is laid out.
		layout.numColumns = numberOfColumns;
		layout.verticalSpacing = 3;

		// FILL_BOTH lets the container take all the space its parent gives it, in both directions.
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_BOTH);
		container.setLayoutData(gd);

		return container;
	}


	///////////////////////////////////////////////////////////////////
	//　各インプリメント対象メソッド
	///////////////////////////////////////////////////////////////////
	/**
	 * UIデータをTestDataTableConfigに設定します。
	 */
	public abstract void saveTableConfig();

	/**
	 * TestDataTableConfigのデータをUIへ設定します。
	 * @throws Exception 例外エラー
	 */
	public abstract void setConfigToForm() throws Exception;
	///////////////////////////////////////////////////////////////////
	// 各インプリメント対象メソッドここまで
	///////////////////////////////////////////////////////////////////


	/**
	 * 「設定保存」ボタン処理リスナー
	 */
	class SaveConfigListener extends SelectionAdapter
	{
		/**
		 * Asks for a target file, pushes the form into tableConfig, serializes the config with
		 * XStream and then records the path. Any exception goes to the common error dialog instead
		 * of escaping into SWT.
		 */
		@Override
		public void widgetSelected(SelectionEvent ev)
		{
			try
			{
				System.out.println("設定ファイル保存開始");

				//ファイルダイアログ作成(保存ダイアログ)
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setFilterExtensions(new String[]{"*.xml"});
				String configFilePath = tableConfig.getConfigXmlFilePath();

				//設定ファイルのファイルパスが登録されている場合
				if (StringUtils.isNotBlank(configFilePath))
				{
					//フォルダのみ取り出して、dialogにセット。
					int idx = configFilePath.lastIndexOf(File.separator);
					// When a config path is already recorded, it is split at the last separator to
					// prefill the dialog. For example, C:\conf\emp.xml gives the folder C:\conf
					// and the file name emp.xml.
					String dir = configFilePath.substring(0, idx);
					dialog.setFilterPath(dir);

					//ファイル名のみ取り出して、dialogにセット。
					String fileName = configFilePath.substring(idx + 1);
					dialog.setFileName(fileName);
				}

				//ダイアログオープン＆ファイル選択
				String inputFilePath = dialog.open();
				// open returns null when the user cancels, and in that case nothing is written.
				if (inputFilePath == null)
				{
					return;
				}

				// The form is copied into tableConfig first, so the file holds what is on screen
				// rather than the last synced state.
				saveTableConfig();

				//Writer生成
				Writer writer = new FileWriter(inputFilePath);
				try
				{
					XStream xstream = new XStream();
					xstream.toXML(tableConfig, writer);
				}
				finally
				{
					// The writer is closed in finally, so the file handle is released even when
					// serialization fails.
					writer.close();
				}

				//タイトルセット
				File file = new File(inputFilePath);

				// Only the generation wizard puts the file name in the window title. The
				// conversion wizard shows its settings title alone.
				if (TestDataGenerationWizard.isAvailable())
				{//データ生成モードの場合
					((TestDataGenerationWizard)getWizard()).setWindowTitle(
							Messages.getString("TestDataGenerationWizard.Settings") + "  (" + file.getName() + ")");
				}
				else if (TestDataConversionWizard.isAvailable())
				{//データ変換モードの場合
					((TestDataConversionWizard)getWizard()).setWindowTitle(
							Messages.getString("TestDataConversionWizard.Settings"));
				}

				//保存確認メッセージ表示
				MessageDialog.openInformation(getShell(), "完了", "設定ファイルを保存しました。");

				//設定ファイルのファイルパスをセットします。
				tableConfig.setConfigXmlFilePath(inputFilePath);

				System.out.println("設定ファイル保存終了");
			}
			catch (Exception ex)
			{
				// Errors from the dialog, the file write or XStream end here. The config path is
				// then left unchanged, because it is stored only after the success message.
				MessageDialogUtil.openCommonError(getShell(), ex);
			}
		}
	}

	/**
	 * 「設定ファイル読み込み」ボタン処理リスナー
	 */
	class LoadConfigListener extends SelectionAdapter
	{
		/**
		 * Loads the chosen XML file into the current config on the UI thread under a busy cursor.
		 * The actual work is done by the Runnable.
		 */
		@Override
		public void widgetSelected(SelectionEvent ev)
		{
			try
			{
				//ファイルダイアログ作成(Read用)
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				dialog.setFilterExtensions(new String[]{"*.xml"});

				//ダイアログオープン＆ファイル選択
				final String filePath = dialog.open();
				if (filePath == null)
				{
					return;
				}

				// A one-element array lets the anonymous Runnable change this flag, since captured
				// locals must be effectively final. Only the table-name check sets it to false.
				final boolean[] isSuccess = new boolean[]{true};

				//読み込み中はビジーカーソルを表示する
				Runnable loader = new Runnable()
				{
					public void run()
					{
						try
						{
							//Reader生成
							XStream xstream = new XStream();
							// Default security plus the wildcard allowance limits the classes the
							// XML may create to XStream's default permitted types and anything
							// under the renbera packages.
							XStream.setupDefaultSecurity(xstream);
							xstream.allowTypesByWildcard(new String[]{"renbera.**"});
							Reader reader = new FileReader(filePath);

							//以下の項目は、チェックと現在のデータ保持のために一度TestDataTableConfigのコピー変数に設定しておく。
							TestDataColumnConfig[] columnConfigsCurrent = tableConfig.getColumnConfigs();

							TestDataTableConfig tableConfigFromXml = null;

							try
							{
								// The reader is closed in finally whether or not parsing succeeds.
								// A file whose root is not a TestDataTableConfig fails the cast
								// and ends in the catch below.
								tableConfigFromXml = (TestDataTableConfig)xstream.fromXML(reader);
							}
							finally
							{
								reader.close();
							}

							//ＸＭＬのデータ生成モードが現在と異なる場合
							if (tableConfig.isConversionMode() != tableConfigFromXml.isConversionMode())
							{
								// A file saved for the other mode (conversion versus generation)
								// is rejected with a warning, before anything in tableConfig is
								// changed.
								String mode = tableConfigFromXml.isConversionMode() ?
										"データ変換用" : "データ生成用";

								MessageDialog.openWarning(
										getShell(),
										"警告",
										"この設定ファイルは" + mode + "です。");
								return;
							}

							//ＸＭＬのテーブル名と現在選択中のテーブルが異なる場合
							String tableNameCurrent = tableConfig.getTableName();
							String tableNameFromXml = tableConfigFromXml.getTableName();
							// Table names are compared case-insensitively, so EMP and emp match.
							// When the names differ, nothing is changed.
							if (!tableNameCurrent.toUpperCase().equals(tableNameFromXml.toUpperCase()))
							{
								MessageDialog.openWarning(
										getShell(),
										"警告",
										"設定ファイルと実際のテーブル名が違います。");
								isSuccess[0] = false;
								return;
							}

							//カラム設定読み込みチェック
							TestDataColumnConfig[] columnConfigsFromXml = tableConfigFromXml.getColumnConfigs();
							// For each current column, the first XML column with the same name
							// (compared case-sensitively) supplies the generator and the
							// conversion target. Current columns missing from the XML keep their
							// settings, and XML columns not in the table are ignored. The current
							// config objects themselves are kept.
							for (int i = 0; i < columnConfigsCurrent.length; i++)
							{
								//現在のカラム名
								String colNameCurrent = columnConfigsCurrent[i].getColumnName();

								for (int x = 0; x < columnConfigsFromXml.length; x++)
								{
									String colNameFromXml = columnConfigsFromXml[x].getColumnName();
									//カラムが一致した場合のみ
									if (colNameCurrent.equals(colNameFromXml))
									{
										//ＸＭＬよりGeneratorを取り込む。
										IGenerator generatorFromXml = columnConfigsFromXml[x].getGenerator();

										//現在のカラム設定のジェネレータに再設定する。
										columnConfigsCurrent[i].setGenerator(generatorFromXml);

										//変換対象を取り込む。
										columnConfigsCurrent[i].setConversionTarget(columnConfigsFromXml[x].isConversionTarget());

										// Stopping at the first match means that when a name
										// appears twice in the XML, its first entry wins.
										break;
									}
								}
							}

							//テーブル関連設定をセット
							//スキーマ
							tableConfig.setSchema(tableConfigFromXml.getSchema());
							//テーブル
							tableConfig.setTableName(tableConfigFromXml.getTableName());
							//最大行数
							tableConfig.setGenerationCount(tableConfigFromXml.getGenerationCount());
							//親テーブル
							tableConfig.setParentTableName(tableConfigFromXml.getParentTableName());
							//親テーブル1レコードあたりの生成件数(最小)
							tableConfig.setCountEachParentRecordMin(tableConfigFromXml.getCountEachParentRecordMin());
							//親テーブル1レコードあたりの生成件数(最大)
							tableConfig.setCountEachParentRecordMax(tableConfigFromXml.getCountEachParentRecordMax());
							//出力種別
							tableConfig.setOutputType(tableConfigFromXml.getOutputType());
							//ファイルパス
							tableConfig.setOutputFilePath(tableConfigFromXml.getOutputFilePath());
							//ファイル文字コード
							tableConfig.setOutputFileCharset(tableConfigFromXml.getOutputFileCharset());
							//ファイル改行コード
							tableConfig.setOutputFileLineSeparator(tableConfigFromXml.getOutputFileLineSeparator());

							//デリミタ
							tableConfig.setCsvDelimiter(tableConfigFromXml.getCsvDelimiter());
							//CSV囲み文字
							tableConfig.setCsvQuoteChar(tableConfigFromXml.getCsvQuoteChar());

							//ブックマーク名(Excel出力用)
							tableConfig.setOutputBookmarkName(tableConfigFromXml.getOutputBookmarkName());
							//DB出力用のスキーマ名
							tableConfig.setOutputSchema(tableConfigFromXml.getOutputSchema());
							//DB出力用のテーブル名
							tableConfig.setOutputTable(tableConfigFromXml.getOutputTable());
							//変換対象の条件、全削除モード、無視するエラー件数
							tableConfig.setConversionTargetCondition(tableConfigFromXml.getConversionTargetCondition());
							// These and the table-level fields above are overwritten from the
							// file, including the schema and the table name. Column configs are
							// only updated by the merge above, not replaced.
							tableConfig.setCleanInsertMode(tableConfigFromXml.isCleanInsertMode());
							tableConfig.setIgnoreErrorCount(tableConfigFromXml.getIgnoreErrorCount());

							//各コントロールへの値設定
							setConfigToForm();
							// The order matters. Page fields are filled from tableConfig first,
							// then the column composites are rebuilt from the merged configs, each
							// composite fills its own form, and saveTableConfig finally writes the
							// resulting UI back so config and form agree.
							configCompo.refreshColumnConfigComposites(columnConfigsCurrent);


							List<?> configCompoList = configCompo.getOneColumnConfigCompoList();
							for (int i = 0; i < configCompoList.size(); i++)
							{
								AbstractGeneratorConfigComposite compo =
									(AbstractGeneratorConfigComposite)configCompoList.get(i);
								compo.setConfigToForm();
							}

							//設定情報保存
							saveTableConfig();

							//カラム設定タブ複合クラスを再描写する。
							StackLayout layout = (StackLayout)configCompo.getLayout();
							// The first child of the stacked composite is brought to the top, and
							// layout() redraws it. StackLayout shows only topControl.
							layout.topControl = configCompo.getChildren()[0];

							configCompo.layout();

							//設定ファイルのファイルパスをセットします。
							tableConfig.setConfigXmlFilePath(filePath);

							//テーブルビューアの選択を変更
							tableViewer.setSelection(0);
							// Selects the first row of the table viewer, then calls its
							// propertyChange handler with no event object once the new config is
							// in place.
							tableViewer.propertyChange(null);

							//タイトルセット
							File file = new File(filePath);

							// The title follows the same rule as on save: the file name appears
							// only in generation mode.
							if (TestDataGenerationWizard.isAvailable())
							{//データ生成モードの場合
								((TestDataGenerationWizard)getWizard()).setWindowTitle(
										Messages.getString("TestDataGenerationWizard.Settings") + "  (" +
										file.getName() + ")");
							}
							else if (TestDataConversionWizard.isAvailable())
							{//データ変換モードの場合
								((TestDataConversionWizard)getWizard()).setWindowTitle(
										Messages.getString("TestDataConversionWizard.Settings"));
							}

							// The next page is cast according to the mode, and the conversion page
							// type is assumed whenever the generation wizard is not available. Its
							// setConfigToUI pushes the reloaded settings into that page.
							if (TestDataGenerationWizard.isAvailable())
							{//データ生成モードの場合
								TestDataGenerationWizardPage2 page2 = (TestDataGenerationWizardPage2)getNextPage();
								page2.setConfigToUI();
							}
							else
							{//データ変換モードの場合
								TestDataConversionWizardPage2 page2 = (TestDataConversionWizardPage2)getNextPage();
								page2.setConfigToUI();
							}

							//読み込み確認メッセージ表示
							MessageDialog.openInformation(getShell(), "確認", "設定ファイルをロードしました。");

						}
						catch (Exception ex)
						{
							// Runnable.run cannot throw checked exceptions, so load errors are
							// caught here and shown while the busy indicator is active.
							MessageDialogUtil.openCommonError(getShell(), ex);
						}

					}

				};
				// showWhile runs the loader synchronously on the current UI thread and shows a
				// busy cursor until it returns.
				BusyIndicator.showWhile(Display.getCurrent(), loader);

			}
			catch (Exception ex)
			{
				// Catches failures around the file dialog and the busy indicator. Errors inside
				// the loader are handled by its own catch.
				MessageDialogUtil.openCommonError(getShell(), ex);
			}

		}
	}
}
