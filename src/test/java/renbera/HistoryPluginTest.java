/*
 * Runs generation twice into the emp table and checks the recorded history: the list is newest
 * first and holds each run's row count. The test then opens the history view, selects the newest
 * entry and runs its detail action, which shows the saved settings. Deleting that entry by its
 * execution id must shrink the list by one and leave the older run first.
 */
package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import renbera.generator.TestDataTableConfig;
import renbera.generator.report.TestDataExecutionHistory;
import renbera.generator.report.TestDataExecutionHistoryItem;
import renbera.model.Bookmark;
import renbera.model.Entity;
import renbera.view.history.HistoryActionGroup;
import renbera.view.history.RefreshHistoryAction;
import renbera.view.history.TestDataExecutionHistoryView;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * 実行履歴: 生成の記録、一覧 (新しい順)、詳細の設定の読み込み、削除。
 */
class HistoryPluginTest {

	@Test
	void runsAreRecordedListedNewestFirstShownInDetailAndDeleted() throws Exception {
		Bookmark bookmark = TestDatabases.sqlite("history");
		Entity emp = TestDatabases.table(bookmark, "emp");
		// The same config is run twice, first for 3 rows and then for 2, so the newest entry must
		// show 2.
		TestDataTableConfig config = GenerationPluginTest.config(emp, 3);
		config.setOutputType("1");
		GenerationPluginTest.run(config, emp);
		config.setGenerationCount(2);
		GenerationPluginTest.run(config, emp);

		List<TestDataExecutionHistoryItem> items = TestDataExecutionHistory.getHistoryList();
		TestDataExecutionHistoryItem newest = items.get(0);
		assertEquals("emp", newest.getTableName());
		assertEquals(2, newest.getResultCount());
		assertEquals(3, items.get(1).getResultCount());

		// 履歴ビューの「詳細」が保存した設定を表示する
		TestDataExecutionHistoryView view = (TestDataExecutionHistoryView) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().showView("renbera.view.history");
		// Refreshes the view so it lists both runs before its first tree item, the newest, is
		// selected.
		new RefreshHistoryAction(view).run();
		view.getTreeViewer().setSelection(new StructuredSelection(view.getTreeViewer().getTree().getItem(0).getData()));
		String detail = Dialogs.open(() -> new HistoryActionGroup(view).getHistoryDetailAction().run());
		assertTrue(detail.startsWith("実行履歴の詳細"), detail);
		// The selected item's saved config holds 7 column configs, one per emp column.
		assertEquals(7, ((TestDataExecutionHistoryItem) view.getTreeViewer().getStructuredSelection().getFirstElement())
				.getTableConfig().getColumnConfigs().length);

		TestDataExecutionHistory.deleteHistory(new String[] { newest.getExecutionId() });
		// Compares against the list read before deletion.
		assertEquals(items.size() - 1, TestDataExecutionHistory.getHistoryList().size());
		assertEquals(items.get(1).getExecutionId(), TestDataExecutionHistory.getHistoryList().get(0).getExecutionId());
	}
}
