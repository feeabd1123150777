/*
 * Wizard dialog that relabels the finish button once the standard button bar is built, and
 * otherwise behaves like the inherited dialog.
 */
package renbera.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * 完了ボタンを「実行」と表示するウィザードダイアログです。
 */
public class ExecuteButtonWizardDialog extends WizardDialog {

	public ExecuteButtonWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The finish button exists only after the superclass call has run, so the label change
		// must follow it.
		getButton(IDialogConstants.FINISH_ID).setText("実行"); //$NON-NLS-1$
	}
}
