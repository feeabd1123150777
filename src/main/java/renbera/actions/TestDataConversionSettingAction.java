/*
 * Opens the test-data conversion wizard for the table selected in the bookmark view. run checks
 * that the first selected item is an EntityNode for a table, finds its schema and requires at
 * least one primary key column. It then initialises the wizard with the schema name and entity and
 * shows it in a dialog with a minimum page size. Each failed check shows a warning and returns,
 * and any exception inside the try is shown in the common error dialog. The schema lookup first
 * asks the entity's bookmark by name, then walks up the tree.
 */
package renbera.actions;

import renbera.ImageStore;
import renbera.Messages;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.model.Schema;
import renbera.ui.dialog.MessageDialogUtil;
import renbera.util.connection.NotConnectedException;
import renbera.view.bookmark.BookmarkView;
import renbera.view.bookmark.EntityNode;
import renbera.view.bookmark.QuickListNode;
import renbera.view.bookmark.SchemaNode;
import renbera.view.bookmark.TreeNode;
import renbera.wizards.TestDataConversionWizard;
import renbera.wizards.TestDataConversionWizardDialog;

import java.sql.SQLException;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;

/**
 * テストデータ変換を起動するアクションです。
 */
public class TestDataConversionSettingAction extends Action {

	/**
	 * Minimum width, and below it height, of the wizard page area, given to setMinimumPageSize.
	 */
	private static final int DIALOG_MINIMUM_WIDTH = 1000;

	private static final int DIALOG_MINIMUM_HEIGHT = 530;

	/** テーブルが未選択の場合のメッセージ */
	private static final String MSG_SELECT_NO_TABLE = "テーブルを選択してください。";
	
	/**
	 * Shown when the entity has no primary key columns; conversion needs at least one.
	 */
	private static final String MSG_NO_PRIMARY_KEY = "プライマリキーがないテーブルはデータ変換できません。";

	/** ビュー */
	private IViewPart view = null;

	/**
	 * コンストラクタ
	 * 
	 * @param view
	 *            ビュー
	 */
	public TestDataConversionSettingAction(IViewPart view) {
		this.view = view;
		setText(Messages.getString(getClass(), "text")); //$NON-NLS-1$ 
		setToolTipText(Messages.getString(getClass(), "text")); //$NON-NLS-1$ 				
		setImageDescriptor(ImageStore.getImageDescriptor("converter")); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// The view must be a BookmarkView; this cast is outside the try, so any other view type
		// throws out of run.
		BookmarkView bookmarkView = (BookmarkView) view;
		try {
			StructuredSelection selection = bookmarkView.getSelection();
			Object[] selections = selection.toArray();

			// An empty selection is caught here, before selections[0] is read.
			if (selections == null || selections.length == 0) {
				openWarning(bookmarkView.getShell(), MSG_SELECT_NO_TABLE);
				return;
			}

			// Only the first selected item is used; any further selected items are ignored.
			if (selections[0] instanceof EntityNode) {
				EntityNode node = (EntityNode) selections[0];
				if (!node.isTable()) {
					// テーブル以外を開こうとした場合はエラー。
					openWarning(bookmarkView.getShell(), MSG_SELECT_NO_TABLE);
					return;
				}
				Schema schema = getSchema(node, bookmarkView);
				// A null schema has either been reported by getSchema already (quick-list case) or
				// has no schema ancestor in the tree; either way, return without another message.
				if (schema == null) {
					return;
				}

				// テーブルのみ処理可とする。

				Entity entity = node.getEntity();
				
				// PKが必要なのでチェック。
				Column[] pkColumns = entity.getPrimaryKeyColumns();
				// isEmpty treats a null array the same as a zero-length one, so both are refused.
				if (ArrayUtils.isEmpty(pkColumns)) {
					openWarning(bookmarkView.getShell(), MSG_NO_PRIMARY_KEY);
					return;
				}

				TestDataConversionWizard wizard = TestDataConversionWizard.create();
				wizard.init(schema.getName(), entity);

				WizardDialog dialog = new TestDataConversionWizardDialog(view.getSite().getShell(), wizard);
				// Set before open so that the page area is laid out at least 1000 by 530.
				dialog.setMinimumPageSize(DIALOG_MINIMUM_WIDTH, DIALOG_MINIMUM_HEIGHT);
				dialog.open();
			} else {
				openWarning(bookmarkView.getShell(), MSG_SELECT_NO_TABLE);
				return;
			}

		} catch (Exception ex) {
			MessageDialogUtil.openCommonError(bookmarkView.getShell(), ex);
		}
	}

	/**
	 * 警告ダイアログを表示します。
	 * 
	 * @param shell
	 *            シェル
	 * @param message
	 *            メッセージ
	 */
	private void openWarning(Shell shell, String message) {
		MessageDialog.openWarning(shell, "警告", message);
	}

	/**
	 * ブックマーク本体からテーブルのスキーマを取得します。<br>
	 * このモデルを使って、基本的に型情報を取得します。
	 * 
	 * @param entityNode
	 *            エンティティノード
	 * @param bookmarkView
	 *            ブックマークビュー
	 * @return スキーマ
	 * @throws NotConnectedException
	 *             DB接続例外
	 * @throws SQLException
	 *             SQL例外
	 */
	private Schema getSchema(EntityNode entityNode, BookmarkView bookmarkView) throws NotConnectedException, SQLException {
		// ブックマークからスキーマを取得する。
		String schemaName = entityNode.getEntity().getSchema();
		if (schemaName != null) {
			// The bookmark's schema with this name is preferred; a null name, or a name the
			// bookmark does not know, falls through to the tree walk.
			Schema schemaObject = entityNode.getEntity().getBookmark().getSchema(schemaName);
			if (schemaObject != null) {
				return schemaObject;
			}
		}

		// 見つからない場合は親ノードをたどる。
		TreeNode treeNode = entityNode.getParent();
		boolean isQuickList = false;
		// The walk stops at the first SchemaNode, whose schema is returned, or at the first
		// QuickListNode; reaching the root returns null without a message.
		while (treeNode != null) {
			if (treeNode instanceof SchemaNode) {
				SchemaNode schemaNode = (SchemaNode) treeNode;
				return schemaNode.getSchema();
			} else if (treeNode instanceof QuickListNode) {
				isQuickList = true;
				break;
			}
			treeNode = treeNode.getParent();
		}

		if (isQuickList) {
			// Only the quick-list case shows a warning; callers treat the null result as a quiet
			// stop.
			MessageDialog.openWarning(view.getViewSite().getShell(), "警告", "Quickリストからのデータ生成・変換は未対応です。");
		}
		return null;
	}
}
