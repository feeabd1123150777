/*
 * Removes the selected entity nodes from their bookmark's quick list. updateSelection runs on each
 * selection change: it records the selected nodes and enables the action only when every selected
 * item is an EntityNode that is already in its bookmark's quick list. run then removes each
 * recorded node's entity.
 */
package renbera.actions;

import renbera.Messages;
import renbera.view.bookmark.EntityNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.SelectionListenerAction;

public class RemoveFromQuickListAction extends SelectionListenerAction {

	/**
	 * Holds the nodes recorded by the latest updateSelection; run iterates over it.
	 */
	private List<EntityNode> entities = Collections.synchronizedList(new ArrayList<EntityNode>());

	/**
	 * コンストラクタ
	 */
	public RemoveFromQuickListAction(IViewPart view) {
		super(Messages.getString(RemoveFromQuickListAction.class.getName() + ".text")); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		for (Iterator<EntityNode> i = entities.iterator(); i.hasNext();) {
			EntityNode entityNode = i.next();
			entityNode.getBookmark().removeQuickListEntry(entityNode.getEntity());
		}
	}

	/**
	 * @see org.eclipse.ui.actions.SelectionListenerAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		// If the base result is false, the loop below never runs and the list stays empty.
		boolean enabled = super.updateSelection(selection);
		entities.clear();
		// The loop stops at the first item that fails a check; when the action ends up disabled,
		// the list holds only the nodes seen up to that point.
		for (Iterator i = selection.iterator(); enabled && i.hasNext();) {
			Object o = i.next();
			if (o == null || !(o instanceof EntityNode)) {
				enabled = false;
			}
			else {
				EntityNode entityNode = (EntityNode) o;
				enabled &= entityNode.getBookmark().isInQuickList(entityNode.getEntity());
				entities.add(entityNode);
			}
		}
		return enabled;
	}

}
