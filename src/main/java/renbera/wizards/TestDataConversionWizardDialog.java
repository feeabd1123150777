/*
 * Wizard dialog for test data conversion that drops the built-in progress monitor part, adds a
 * preview button, and saves and validates page 1 before Next moves on. Preview runs the same
 * conversion operation with the output type switched to PREVIEW for the duration of the run, then
 * restores it and shows the returned matrix in a preview dialog. Pages and table are reached
 * through TestDataConversionWizard.getCurrent, so that static instance must be set while this
 * dialog is open.
 */
package renbera.wizards;

import renbera.ImageStore;
import renbera.generator.TestDataConversionOperation;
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
 * テストデータ変換ウィザードダイアログ。 プレビューボタンを追加。
 */
public class TestDataConversionWizardDialog extends ExecuteButtonWizardDialog {

	private Button previewBtn;

	public TestDataConversionWizardDialog(final Shell shell, final IWizard wizard) {
		super(shell, wizard);
		setTitleImage(ImageStore.getImage("converter"));
	}

	// オーバライド
	protected void nextPressed() {
		final IWizardPage currentPage = getCurrentPage();
		final IWizardPage nextPage = currentPage.getNextPage();
		// Next does nothing on the last page.
		if (nextPage == null) {
			return;
		}
		if (currentPage instanceof TestDataConversionWizardPage1) {
			final TestDataConversionWizardPage1 page1 = (TestDataConversionWizardPage1) currentPage;
			// Saving before validating makes validation see the values just entered; an invalid
			// page keeps the dialog on page 1.
			page1.saveTableConfig();
			final boolean valid = page1.validate();
			if (valid)
				showPage(nextPage);
		} else {
			showPage(nextPage);
		}

	}

	// オーバーライド
	protected Control createDialogArea(final Composite parent) {
		// ダイアログエリア
		final Composite compo = (Composite) super.createDialogArea(parent);

		// プログレスバーを削除。
		Control[] children = compo.getChildren();
		// Progress is shown in a separate ProgressMonitorDialog instead, so the embedded progress
		// part is disposed.
		for (Control child : children) {
			if (child instanceof ProgressMonitorPart) {
				child.dispose();
			}
		}

		// プレビューボタンを追加
		final Composite previewBtnCompo = new Composite(compo, SWT.NONE);
		previewBtnCompo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		GridLayout layout = new GridLayout(1, false);
		layout.marginRight = 18;
		previewBtnCompo.setLayout(layout);

		previewBtn = new Button(previewBtnCompo, SWT.NONE);
		previewBtn.setText("プレビュー");

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		// 「生成>>」ボタンより大きいと見栄えが悪いのでそのサイズに合わせる。
		// (80%くらいの大きさで丁度いい？)
		gd.widthHint = this.getPreviewBtnWidth(this.previewBtn);
		previewBtn.setLayoutData(gd);

		compo.update();

		setListeners();

		return compo;
	}

	private void setListeners() {
		previewBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				StringMatrix previewData = null;

				// Index 0 is page 1, the first page added in addPages.
				TestDataConversionWizardPage1 page1 = (TestDataConversionWizardPage1) TestDataConversionWizard
						.getCurrent().getPages()[0];

				page1.saveTableConfig();

				boolean isValid = page1.validate();
				if (isValid) {
					TestDataTableConfig tableConfig = page1.getTableConfig();
					String outputTypeBackup = tableConfig.getOutputType();
					// The finally block restores the saved output type even when the run fails or
					// is cancelled, so the preview leaves the user's choice unchanged.
					tableConfig.setOutputType(OutputType.PREVIEW);
					try {
						// ユーザの指定したカラム設定に従って、プレビューを生成する。
						TestDataConversionOperation progress = new TestDataConversionOperation(tableConfig,
								TestDataConversionWizard.getCurrent().getTable());
						ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
						dialog.run(true, true, progress);
						previewData = progress.getPreviewData();
					} catch (Throwable t) {
						// 通常の例外とランタイム例外を処理
						MessageDialogUtil.openCommonError(getShell(), t.getCause());
					} finally {
						tableConfig.setOutputType(outputTypeBackup);
					}
				}

				// previewData stays null when validation fails or the run throws, so no preview
				// dialog opens then.
				if (previewData != null) {
					TestDataPreviewDialog dialog = new TestDataPreviewDialog(getShell(), previewData);
					dialog.open();
				}
			}
		});
	}

	/**
	 * Takes 80% of the larger of the standard dialog button width and the button's natural width.
	 * Example: a standard width of 90 px and a natural width of 70 px give 72 px; the int cast
	 * truncates any fraction.
	 */
	private int getPreviewBtnWidth(final Button button) {
		final int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		final Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		return (int) (Math.max(widthHint, minSize.x) * 0.8);
	}

}
