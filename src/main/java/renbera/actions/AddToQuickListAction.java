/*
 * Adds each selected bookmark entity to its bookmark's quick list. The action is enabled only when
 * the selection is non-empty and every element is an EntityNode that is not yet in its quick list.
 */
package renbera.actions;

import renbera.Messages;
import renbera.view.bookmark.EntityNode;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * 選択したテーブルなどをクイックリストに追加するアクションです。
 */
public class AddToQuickListAction extends SelectionListenerAction {

	/**
	 * コンストラクタ
	 */
	public AddToQuickListAction(IViewPart view) {
		// The label is looked up under the class name plus ".text"; a missing key yields "!key!".
		super(Messages.getString(AddToQuickListAction.class.getName() + ".text")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		for (Iterator<?> i = getStructuredSelection().iterator(); i.hasNext();) {
			// The cast relies on updateSelection having enabled the action for EntityNode
			// selections only.
			EntityNode entityNode = (EntityNode) i.next();
			entityNode.getBookmark().addQuickListEntry(entityNode.getEntity());
		}
	}

	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		boolean enabled = super.updateSelection(selection) && !selection.isEmpty();
		for (Iterator<?> i = selection.iterator(); enabled && i.hasNext();) {
			Object o = i.next();
			enabled = o instanceof EntityNode
					&& !((EntityNode) o).getBookmark().isInQuickList(((EntityNode) o).getEntity());
		}
		return enabled;
	}
}
