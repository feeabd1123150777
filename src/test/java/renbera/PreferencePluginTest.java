/*
 * Checks two preference behaviours inside the running workbench: the preferences dialog opened by
 * the menu action shows an expanded root page with three child pages, and the table view's
 * rows-per-page preference caps how many rows a query returns. The first test hands the action's
 * run method and a callback that receives the dialog shell to Dialogs.open. The second test
 * changes the shared preference store and restores the default afterwards.
 */
package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import renbera.actions.OpenPreferenceAction;
import renbera.model.Bookmark;
import renbera.sql.MultiSQLServer;
import renbera.sql.SQLStandardResultSetResults;
import renbera.view.tableview.TableView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * 設定: メニューの「設定/ライセンス」で4ページが開き、テーブルビューの行数が SQL の実行に効く。
 */
class PreferencePluginTest {

	@Test
	void preferenceDialogOpensExpandedWithFourPages() {
		// The callback fills this list because a lambda cannot assign a local variable; it holds
		// the root label first, then each child label in tree order.
		List<String> pages = new ArrayList<>();
		String seen = Dialogs.open(new OpenPreferenceAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow())::run,
				shell -> {
					TreeItem root = Dialogs.find(shell, Tree.class).getItem(0);
					pages.add(root.getText());
					for (TreeItem item : root.getItems()) {
						pages.add(item.getText());
					}
					assertTrue(root.getExpanded());
				});
		// Dialogs.open returns a non-empty string when the dialog was seen, so an empty result
		// means the callback never ran.
		assertTrue(seen.length() > 0, "dialog did not open");
		assertEquals(List.of("RenbeRa", "SQLの表示色", "データベース", "ライセンス"), pages);
	}

	@Test
	void rowsPerPagePreferenceLimitsQueryPages() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("pref-rows");
		// With a page size of 2 and the three dept rows that TestDatabases.sqlite inserts, the
		// result holds 2 rows while the total row count stays 3.
		QuantumPlugin.getDefault().getPreferenceStore().setValue(TableView.NUMBER_OF_ROWS_PREFERENCE_NAME, 2);
		try {
			SQLStandardResultSetResults results = (SQLStandardResultSetResults) MultiSQLServer.getInstance()
					.execute(bookmark, bookmark.getConnection(), null, "SELECT * FROM dept");
			assertEquals(2, results.getRowCount());
			assertEquals(3, results.getTotalNumberOfRows());
		} finally {
			// Restoring in finally keeps the changed page size from leaking into later tests that
			// share the same preference store, even when an assertion fails.
			QuantumPlugin.getDefault().getPreferenceStore().setToDefault(TableView.NUMBER_OF_ROWS_PREFERENCE_NAME);
		}
	}
}
