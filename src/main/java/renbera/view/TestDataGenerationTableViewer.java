/*
 * Displays the per-column test-data generation settings of one table in an SWT table wrapped by a
 * JFace TableViewer, one row per TestDataColumnConfig taken from the table config. The constructor
 * builds the columns (five when conversion is on, otherwise three), attaches the inner content and
 * label providers, and builds a context menu of copy, paste and, with conversion,
 * link-table-update actions whose enabled state is recomputed each time the menu opens. Selection
 * changes of the inner viewer are re-broadcast to listeners registered on this object as an
 * ISelectionProvider. A property change refreshes every row, and getTestDataSetRows reads the
 * rendered NOT NULL column back to mark configs valid.
 */
package renbera.view;

import renbera.ImageStore;
import renbera.Messages;
import renbera.actions.CopyTestDataGenerationColumnConfigAction;
import renbera.actions.LinkTableUpdateConfigAction;
import renbera.actions.PasteTestDataGenerationColumnConfigAction;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataTableConfig;
import renbera.generator.types.ILinkTableUpdatable;
import renbera.generator.types.INoConversionType;
import renbera.model.BookmarkCollection;
import renbera.model.Column;
import renbera.model.Entity;
import renbera.util.sql.TypesHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 列データ生成設定リスト
 * 
 */
public class TestDataGenerationTableViewer implements PropertyChangeListener,
        ISelectionProvider {

    /**
     * Assigned in the constructor before the menu actions are built, so getSelection and
     * getControl work when those actions are created.
     */
    private TableViewer tableViewer;

    /**
	 * ラベルプロバイダ
     */
    public class LabelProviderImpl implements ITableLabelProvider {

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            // Only the name column gets an icon: the key icon when the column has a nonzero
            // primary key order, otherwise the plain column icon.
            if (columnIndex == 0) {
                TestDataColumnConfig conf = (TestDataColumnConfig) element;
                Column column = conf.getColumn();
                if (column.getPrimaryKeyOrder() != 0) {
                    return ImageStore.getImage("keycolumn");
                }
                return ImageStore.getImage("column");
            }

            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex) {
            String result = null;
            // Any throwable while building a label is printed and shown as the text "error"
            // instead of propagating into the viewer's painting.
            try {
                TestDataColumnConfig conf = (TestDataColumnConfig) element;
                Column column = conf.getColumn();
                String typeName = column.getTypeName();
                switch (columnIndex) {
                case 0:
                    result = column.getName();
                    break;
                case 1:
                    // 型
                    if (TypesHelper.isDate(column.getType())) {
                        // length, prec表示は日付の場合は不要
                        result = typeName;
                    } else {
                        long size = column.getSize();
                        // Length is shown only when it is positive and not Integer.MAX_VALUE. For
                        // example, size 10 with scale 2 gives "NUMBER(10,2)", size 20 with scale 0
                        // gives "VARCHAR(20)", and size 0 gives just the type name.
                        if (0 < size && Integer.MAX_VALUE != size) {
                            // 有効lengthの場合のみ表示
                            int scale = column.getNumberOfFractionalDigits();
                            if (scale > 0) {
                                result = typeName + "(" + size + "," + scale
                                        + ")";
                            } else {
                                result = typeName + "(" + size + ")";
                            }
                        } else {
                            result = typeName;
                        }
                    }
                    break;
                case 2:
                    // NOT NULL
                    if (!column.isNullable()) {
                        result = "NOT NULL";
                    }
                    break;
                case 3:
                    // 変換
                    if (!(conf.getTestDataType() instanceof INoConversionType)) {
                        // Marks every column whose generator type does not implement
                        // INoConversionType.
                        result = "*";
                    }
                    break;
                case 4:
                    // リンク
                    if (conf.getTestDataType() instanceof ILinkTableUpdatable) {
                        ILinkTableUpdatable type = (ILinkTableUpdatable) conf.getTestDataType();
                        // A link-capable type is marked only when it actually has link table
                        // updates configured.
                        if (!type.getLinkTableUpdateList().isEmpty()) {
                            result = "*";
                        }
                    }
                    break;
                default:
                    break;
                }
            } catch (Throwable th) {
                th.printStackTrace();
                return "error";
            }
            // Unset cells become the empty string. getTestDataSetRows depends on column 2 being
            // empty for nullable columns.
            return result == null ? "" : result;
        }

        @Override
        public void addListener(ILabelProviderListener listener) {
        }

        @Override
        public void dispose() {
        }

        @Override
        public boolean isLabelProperty(Object element, String property) {
            // Returning false means label changes are picked up only through a full refresh, as
            // done in propertyChange.
            return false;
        }

        @Override
        public void removeListener(ILabelProviderListener listener) {
        }

    }

    /**
	 * テーブルコンテントデータプロバイダクラス
     */
    public class ContentProviderImpl implements IStructuredContentProvider {

        @Override
        public void dispose() {
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

        @Override
        public Object[] getElements(Object inputElement) {
            // Any input other than a TestDataColumnConfig array yields null rather than an empty
            // array.
            if (inputElement instanceof TestDataColumnConfig[]) {
                return (TestDataColumnConfig[]) inputElement;
            }
            return null;
        }

    }

    /**
     * Synchronized because listeners may be added or removed from other threads.
     * addSelectionChangedListener skips duplicates.
     */
    private List<ISelectionChangedListener> listeners = Collections
            .synchronizedList(new ArrayList<ISelectionChangedListener>());

    /**
     * The same array serves as viewer input and as the result of getTestDataSetRows, so row i
     * always corresponds to element i.
     */
    private TestDataColumnConfig[] columnConfigs;

    private Table table;

    /**
	 * コンストラクタ
     * 
     * @param container
     * @param entity
     * @param tableConfig
     * @param propertyChangeSupport
     * @param isConversion
     */
    public TestDataGenerationTableViewer(Composite container, Entity entity,
            TestDataTableConfig tableConfig,
            PropertyChangeSupport propertyChangeSupport, boolean isConversion) {

        // テーブル定義とカラムの定義を作る
        table = new Table(container, SWT.SINGLE | SWT.FULL_SELECTION
                | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // テーブルのカラム追加
        int columnLength = isConversion ? 5 : 3;
        // Columns 0 to 2 (name, type, NOT NULL) always exist. The conversion and link columns 3
        // and 4 are created only when isConversion is true, and header texts come from the message
        // keys "column0" to "column4".
        for (int i = 0; i < columnLength; i++) {
            TableColumn column = new TableColumn(table, SWT.NONE);
            column.setText(Messages.getString(getClass(), "column" + i));
            column.setResizable(true);
            // Centered because these columns show only a "*" marker.
            if (i == 3 || i == 4) {
                column.setAlignment(SWT.CENTER);
                column.setImage(null);
            }
        }

        // table viewer設定
        tableViewer = new TableViewer(table);
        tableViewer.setContentProvider(new ContentProviderImpl());
        tableViewer.setLabelProvider(new LabelProviderImpl());
        // The array is kept before setInput so later reads index the same objects the viewer
        // shows.
        columnConfigs = tableConfig.getColumnConfigs();
        tableViewer.setInput(columnConfigs);
        // The first row is selected before the forwarding listener is attached, so no selection
        // event reaches this object's listeners for it.
        tableViewer.getTable().select(0);
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                fireSelectionChangedEvent(event.getSelection());
            }
        });

        // パックする
        for (int i = 0, n = table.getColumnCount(); i < n; i++) {
            // Packed after the input is set so widths fit the actual cell contents.
            table.getColumn(i).pack();
        }

        // テーブルのメニュー作成
        MenuManager menuManager = new MenuManager();

        Menu menu = menuManager.createContextMenu(table);
        table.setMenu(menu);

        menuManager.add(new CopyTestDataGenerationColumnConfigAction(this,
                propertyChangeSupport));

        final PasteTestDataGenerationColumnConfigAction pasteConfigAction = new PasteTestDataGenerationColumnConfigAction(tableConfig.getSchema(),
				entity, this, propertyChangeSupport);
        
        menuManager.add(pasteConfigAction);

        // Always constructed, but added to the menu only in conversion mode, since only then does
        // the link column exist.
        final LinkTableUpdateConfigAction linkTableUpdateConfigAction = new LinkTableUpdateConfigAction(
                getControl().getShell(), tableConfig, propertyChangeSupport,
                this);
        if (isConversion) {
            menuManager.add(linkTableUpdateConfigAction);
        }

        // ペースト有効化の判定などをここで行う
        menuManager.addMenuListener(new IMenuListener() {
            // Runs each time the menu opens. Paste is enabled only when the static generatorCopy
            // is non-null. Link update is enabled only when the first selected config has an
            // ILinkTableUpdatable type, and an empty selection gives a null element and so
            // disables it.
            @Override
            public void menuAboutToShow(IMenuManager manager) {

                // コピー済みの設定があればペーストを有効にする
                pasteConfigAction.setEnabled(CopyTestDataGenerationColumnConfigAction.generatorCopy != null);

                // 選択列によりリンクテーブル更新の可否を判定する
                IStructuredSelection selection = (IStructuredSelection) getSelection();
                TestDataColumnConfig conf = (TestDataColumnConfig) selection
                        .getFirstElement();

                boolean isLinkTableUpdateEnable = conf != null
                        && conf.getTestDataType() instanceof ILinkTableUpdatable;
                linkTableUpdateConfigAction.setEnabled(isLinkTableUpdateEnable);
            }
        });
    }

    public Control getControl() {
        return tableViewer.getControl();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        System.out.println("tableviewer propertyChange!");
        // Re-runs the label provider for every row, which also updates the conversion and link
        // markers after a setting changes.
        tableViewer.refresh();
    }

    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public ISelection getSelection() {
        // Returns null while tableViewer is unset.
        return tableViewer == null ? null : tableViewer.getSelection();
    }

    @Override
    public void removeSelectionChangedListener(
            ISelectionChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setSelection(ISelection selection) {
        // nothing to do
    }

    protected void fireSelectionChangedEvent(ISelection selection) {
        Iterator i = listeners.iterator();
        // A null selection is not forwarded. Each listener receives a fresh event whose source is
        // this object rather than the inner TableViewer.
        while (selection != null && i.hasNext()) {
            ISelectionChangedListener listener = (ISelectionChangedListener) i
                    .next();
            listener.selectionChanged(new SelectionChangedEvent(this, selection));
        }
    }

    /**
	 * BookmarkCollectionからリスナを外す
	 * 
     */
    public void dispose() {
        // Only detaches from the BookmarkCollection singleton; the table widget itself is not
        // disposed here.
        BookmarkCollection.getInstance().removePropertyChangeListener(this);
    }

    /**
     * 列設定リストを返す。NOT NULL列のみ有効にする
     */
    public TestDataColumnConfig[] getTestDataSetRows() {
        // Relies on table item i matching columnConfigs[i]. A config becomes valid exactly when
        // its column 2 text is non-empty, so a non-nullable column showing "NOT NULL" is marked
        // true and any other column is marked false.
        for (int i = 0; i < columnConfigs.length; i++) {
            TableItem item = tableViewer.getTable().getItems()[i];
            String text = item.getText(2);
            if (StringUtils.isNotEmpty(text)) {
                columnConfigs[i].setValid(true);
            } else {
                columnConfigs[i].setValid(false);
            }
        }
        return columnConfigs;
    }

    public void setSelection(int idx) {
        // Selects the row by index directly on the table.
        tableViewer.getTable().select(idx);
    }

    /**
     * テーブルの選択行のインデックスを返す
     */
    public int getSelectionIndex() {
        // Returns -1 when no row is selected.
        return table.getSelectionIndex();
    }
}
