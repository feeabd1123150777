/*
 * Wizard page that is set up from a result set and one row, then finishes itself.
 */
package renbera.wizards;

import renbera.sql.SQLResultSetResults;

import org.eclipse.jface.wizard.IWizardPage;

public interface SQLPage
extends IWizardPage 
{
	void init(SQLResultSetResults results, 
			SQLResultSetResults.Row row);
	
	boolean performFinish();
}
