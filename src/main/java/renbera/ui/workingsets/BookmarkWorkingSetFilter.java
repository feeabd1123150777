/*
 * Viewer filter that hides bookmark nodes not in the assigned working set. select resolves each
 * element to a BookmarkNode, directly or through IAdaptable, and tests membership with equals
 * against the working set's elements; elements that resolve to none pass, as does every element
 * while no working set is set. filter first checks whether the working set holds any BookmarkNode
 * at all and, if not, returns the input array unchanged.
 */
package renbera.ui.workingsets;

import renbera.view.bookmark.BookmarkNode;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IWorkingSet;

public class BookmarkWorkingSetFilter extends ViewerFilter {

	private IWorkingSet workingSet = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		BookmarkNode resource = null;

		if (workingSet == null) {// ワーキングセットが無ければすべて通す
			return true;
		}

		if (element instanceof BookmarkNode) {
			resource = (BookmarkNode) element;
		} else if (element instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable) element;
			resource = adaptable.getAdapter(BookmarkNode.class);
		}
		if (resource != null) {
			return isInWorkingSet(resource);
		}
 
		// Elements that are neither a BookmarkNode nor adapt to one are never hidden.
		return true;
	}

	private boolean isInWorkingSet(BookmarkNode resource) {
		if (workingSet == null) {
			// ワーキングセットが無ければ全て通す.
			return true;
		} else {
			IAdaptable[] roots = workingSet.getElements();
			// Linear scan; only working set entries that are BookmarkNode instances are compared,
			// using the node's equals.
			for (int i = 0; i < roots.length; i++) {
				if (roots[i] instanceof BookmarkNode) {
					Object adaptable = roots[i];
					if (resource.equals(adaptable)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * @return Returns the workingSet.
	 */
	public IWorkingSet getWorkingSet() {
		return workingSet;
	}

	/**
	 * @param workingSet
	 *            The workingSet to set.
	 */
	public void setWorkingSet(IWorkingSet workingSet) {
		this.workingSet = workingSet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ViewerFilter#filter(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object[])
	 */
	public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
		if (workingSet != null) {
			boolean found = false;
			IAdaptable[] roots = workingSet.getElements();

			for (int i = 0; i < roots.length; i++) {
				if (roots[i] instanceof BookmarkNode) {
					found = true;
					break;
				}
			}
			// A working set with no bookmark entries, for example one holding only workspace
			// resources, would otherwise hide every bookmark, so the whole array is shown instead.
			if (!found) {
				return elements;
			}
		}
		return super.filter(viewer, parent, elements);
	}
}
