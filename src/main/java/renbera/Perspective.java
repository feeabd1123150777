/*
 * Sets up the initial page layout around the editor area.
 */
package renbera;

import renbera.view.bookmark.BookmarkView;
import renbera.view.tableview.TableView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * RenbeRa のパースペクティブです。左にブックマーク、下にテーブルと実行履歴、中央にエディタ (ER図) です。
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "renbera.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		// The ratio goes to the left or upper part of each split. Bookmarks get 30% of the width,
		// the editor keeps 50% of the height above the table, and the table keeps 60% above the
		// history view.
		layout.addView(BookmarkView.ID, IPageLayout.LEFT, 0.3f, editorArea);
		layout.addView(TableView.ID, IPageLayout.BOTTOM, 0.5f, editorArea);
		layout.addView("renbera.view.history", IPageLayout.BOTTOM, 0.6f, TableView.ID); //$NON-NLS-1$
	}
}
