/*
 * Rebuilds a bookmark from a saved memento by looking up its "elementID" string in the
 * BookmarkListNode singleton; a memento without that key gives null.
 */
package renbera.ui.workingsets;

import renbera.view.bookmark.BookmarkListNode;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class BookmarkElementFactory implements IElementFactory {
    public IAdaptable createElement(IMemento memento) {
        String identifier = memento.getString("elementID");
        if (identifier != null) {
            return BookmarkListNode.getInstance().find(identifier);
        } else {
            return null;
        }
    }

}
