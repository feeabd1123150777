/*
 * Dialog for the test data wizard that makes the Next button on the first page save and validate
 * the input before moving on. It removes the built-in progress part and adds a Preview button
 * under the page area. Preview saves the first page's input, switches the shared table config to
 * the PREVIEW output type for one run, then restores the earlier type. The result is shown in
 * TestDataPreviewDialog. It depends on TestDataGenerationWizard.getCurrent() being the wizard
 * shown here.
 */
package renbera.wizards;

import renbera.ImageStore;
import renbera.generator.TestDataGenerationOperation;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.OutputType;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.util.StringMatrix;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * テストデータ作成ウィザードのダイアログ
 * 
 */
public class TestDataGenerationWizardDialog extends ExecuteButtonWizardDialog {

  /** プレビューボタン */
  private Button previewBtn;

  /**
   * コンストラクタ.
   * 
   * @param shell
   * @param wizard
   */
  public TestDataGenerationWizardDialog(Shell shell, IWizard wizard) {
    super(shell, wizard);

    setTitleImage(ImageStore.getImage("generator"));
  }

  /**
   * 次へボタン押下時処理
   */
  protected void nextPressed() {
    // With no next page nothing happens. On page1 the input is saved before validating, so
    // validation checks the values just entered; other pages move on directly.
    IWizardPage currentPage = getCurrentPage();
    IWizardPage nextPage = currentPage.getNextPage();

    if (nextPage == null) {
      return;
    }

    // テストデータテーブル設定は内部的に保持
    if (currentPage instanceof TestDataGenerationWizardPage1) {
      TestDataGenerationWizardPage1 page1 = (TestDataGenerationWizardPage1) currentPage;

      // 画面入力情報をConfigに保持
      page1.saveTableConfig();

      // 妥当性チェック後次のシートに進む
      boolean valid = page1.validate();
      if (valid) {
        showPage(nextPage);
      }
    } else {
      showPage(nextPage);
    }
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    // Disposes the dialog's own progress part; generation and preview each open a separate
    // ProgressMonitorDialog.
    Composite compo = (Composite) super.createDialogArea(parent);

    // プログレスバー非表示
    Control[] children = compo.getChildren();
    for (Control child : children) {
      if (child instanceof ProgressMonitorPart) {
        child.dispose();
      }
    }

    // プレビューボタン
    Composite previewBtnCompo = new Composite(compo, SWT.NONE);
    // Right-aligns the preview button; the 18-pixel right margin sets it in from the dialog edge.
    previewBtnCompo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

    GridLayout layout = new GridLayout(1, false);
    layout.marginRight = 18;
    previewBtnCompo.setLayout(layout);

    previewBtn = new Button(previewBtnCompo, SWT.NONE);
    previewBtn.setText("プレビュー");
    GridData gd = new GridData();
    gd.horizontalAlignment = GridData.FILL;
    gd.widthHint = getPreviewBtnWidth(previewBtn);
    previewBtn.setLayoutData(gd);

    compo.update();

    // Listeners are attached only after previewBtn exists, since setListeners dereferences it.
    setListeners();

    return compo;
  }

  /**
   * リスナを登録する
   */
  private void setListeners() {

    previewBtn.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent event) {

        // Stays null when validation fails or the operation throws, so no preview dialog opens in
        // those cases.
        StringMatrix previewData = null;

        // Takes the first page, relying on addPages adding page1 first.
        TestDataGenerationWizardPage1 page1 = (TestDataGenerationWizardPage1) TestDataGenerationWizard
            .getCurrent().getPages()[0];
        page1.saveTableConfig();
        boolean isValid = page1.validate();

        if (isValid) {

          TestDataTableConfig tableConfig = page1.getTableConfig();

          // プレビュー用の出力種別に一時的に切り替える
          String outputTypeBackup = tableConfig.getOutputType();
          // Changes the shared config in place. The finally block restores the user's output type,
          // so a later Finish uses it even after a failed preview.
          tableConfig.setOutputType(OutputType.PREVIEW);

          try {

            TestDataGenerationOperation progress = new TestDataGenerationOperation(tableConfig,
                TestDataGenerationWizard.getCurrent().getTable());

            ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
            dialog.run(true, true, progress);
            previewData = progress.getPreviewData();

          } catch (Throwable t) {
            // Operation failures come wrapped by the progress dialog, so the cause is shown.
            MessageDialogUtil.openCommonError(getShell(), t.getCause());

          } finally {
            // あとで以前の内容に戻す。
            tableConfig.setOutputType(outputTypeBackup);
          }
        }

        if (previewData != null) {
          // ここでダイアログを表示する
          TestDataPreviewDialog dialog = new TestDataPreviewDialog(getShell(), previewData);
          dialog.open();
        }
      }
    });
  }

  /**
   * Uses the larger of the standard button width and the text's natural width, scaled to 80%. For
   * example, 75 px standard width and 60 px text width give (int)(75 × 0.8) = 60.
   */
  private int getPreviewBtnWidth(Button button) {
    int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
    Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    return (int) (Math.max(widthHint, minSize.x) * 0.8);
  }

}
