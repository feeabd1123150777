/*
 * A sequence action whose query is the database adapter's statement for the previous value of the
 * named sequence in the entity's schema; the base action handles everything else.
 */
package renbera.actions;

import renbera.ImageStore;
import renbera.Messages;
import renbera.adapters.DatabaseAdapter;
import renbera.view.bookmark.EntityNode;

import org.eclipse.ui.IViewPart;

public class PrevSequenceAction extends BaseSequenceAction {

	public PrevSequenceAction(IViewPart view) {
		super(Messages.getString(PrevSequenceAction.class.getName() + ".text"), view); //$NON-NLS-1$
		setImageDescriptor(ImageStore.getImageDescriptor("grid")); //$NON-NLS-1$
	}

	@Override
	protected String getQuery(EntityNode sequence, String name, DatabaseAdapter adapter) {
		return adapter.getPrevValue(name, sequence.getEntity().getSchema());
	}

}
