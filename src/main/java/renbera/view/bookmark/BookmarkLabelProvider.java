/*
 * Supplies tree labels and icons by asking each TreeNode for its label name and image. Other
 * objects fall back to LabelProvider text and get no image.
 */
package renbera.view.bookmark;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * ブックマークのツリーの表示名とイメージです。
 */
public class BookmarkLabelProvider extends LabelProvider {

	public String getText(Object element) {
		return element instanceof TreeNode ? ((TreeNode) element).getLabelName() : super.getText(element);
	}

	public Image getImage(Object element) {
		return element instanceof TreeNode ? ((TreeNode) element).getImage() : null;
	}
}
