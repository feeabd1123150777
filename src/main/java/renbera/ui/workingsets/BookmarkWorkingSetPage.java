/*
 * Wizard page for creating or editing a bookmark working set: a name field, a checkbox tree of the
 * bookmark list and Select All / Deselect All buttons. setSelection hands in an existing working
 * set, which createControl reads at its end to prefill the name and checks, so it must be called
 * before the control is built. With no working set, the first checks come from the current
 * selection in the bookmark view. finish gathers the checked direct children of the tree's root
 * and either creates a new working set through the workbench manager or renames and refills the
 * existing one, which getSelection then returns.
 */
package renbera.ui.workingsets;

import renbera.ImageStore;
import renbera.view.bookmark.BookmarkContentProvider;
import renbera.view.bookmark.BookmarkLabelProvider;
import renbera.view.bookmark.BookmarkListNode;
import renbera.view.bookmark.BookmarkNode;
import renbera.view.bookmark.BookmarkView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.IWorkingSetPage;

public class BookmarkWorkingSetPage extends WizardPage implements
        IWorkingSetPage {

    private Text textName;

    private CheckboxTreeViewer treeViewer;

    private ITreeContentProvider treeContentProvider;

    /**
     * Null while creating a new working set; set by setSelection when editing, and by finish once
     * it creates one.
     */
    private IWorkingSet workingSet;

    /**
     * コンストラクタ
     */
    public BookmarkWorkingSetPage() {
        super("bookmarkWorkingSet", "Bookmarks Working Set", ImageStore
                .getImageDescriptor("bookmarks32"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets
     * .Composite)
     */
    public void createControl(Composite parent) {
        // ダイアログのレイアウト決定システム
        initializeDialogUnits(parent);
        // 表示するコントロールの入物
        Composite topLevel = new Composite(parent, SWT.NONE);
        topLevel.setLayout(new GridLayout());
        topLevel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        setControl(topLevel);

        // 以下、ワーキングセットの名前を入れるコントロールを用意
        Label label = new Label(topLevel, SWT.WRAP);
        label.setText("Name:");
        GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
        label.setLayoutData(gd);

        textName = new Text(topLevel, SWT.SINGLE | SWT.BORDER);
        textName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Focus goes to the name field so typing starts there when the page opens.
        textName.setFocus();

        // 以下、ワーキングセットにエレメントを登録する為のツリーコントロールを用意
        label = new Label(topLevel, SWT.WRAP);
        label.setText("Working set content:");
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
        label.setLayoutData(gd);

        treeViewer = new CheckboxTreeViewer(topLevel, SWT.H_SCROLL | SWT.V_SCROLL
                | SWT.BORDER);
        gd = new GridData(GridData.FILL_BOTH);
        treeViewer.getControl().setLayoutData(gd);
        // ツリーにモデルとなるデータとそれの構築規則を教える。
        treeContentProvider = new BookmarkContentProvider();
        treeViewer.setContentProvider(treeContentProvider);
        treeViewer.setLabelProvider(new BookmarkLabelProvider());
        // The root is the BookmarkListNode singleton; the content provider turns it into the
        // tree's items, and both finish and Select All start from this same input.
        treeViewer.setInput(BookmarkListNode.getInstance());

        // さらに選択の為に全選択解除ボタンを用意
        Composite comp = new Composite(topLevel, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        comp.setLayout(layout);
        comp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        Button b = new Button(comp, SWT.PUSH);
        b.setText("Select All");
        b.addSelectionListener(new SelectionAdapter() {
            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                // Checks the elements the content provider returns for the root input, the
                // top-level items; setCheckedElements makes exactly these the checked ones.
                treeViewer.setCheckedElements(treeContentProvider
                        .getElements(treeViewer.getInput()));
            }
        });
        b.setLayoutData(new GridData());

        b = new Button(comp, SWT.PUSH);
        b.setText("Deselect All");
        b.addSelectionListener(new SelectionAdapter() {
            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                // An empty array clears every check in the tree.
                treeViewer.setCheckedElements(new Object[0]);
            }
        });
        b.setLayoutData(new GridData());

        // Runs after the tree exists, because setTreeChecks calls into treeViewer; both steps read
        // the workingSet given through setSelection before this method.
        if (workingSet != null) {
            textName.setText(workingSet.getName());
        }
        setTreeChecks();
    }

    public BookmarkWorkingSetPage(String pageName) {
        super(pageName);
    }

    public BookmarkWorkingSetPage(String pageName, String title,
            ImageDescriptor titleImage) {
        super(pageName, title, titleImage);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.dialogs.IWorkingSetPage#finish()
     */
    public void finish() {
        String workingSetName = textName.getText();
        // Only direct children of the root are collected, so a checked node below the top level is
        // not saved.
        List<IAdaptable> elements = getCheckedList(treeViewer.getInput());

        // 今手を入れているものか?
        if (workingSet == null) {// 無ければ生成
            IWorkingSetManager workingSetManager = PlatformUI.getWorkbench()
                    .getWorkingSetManager();
            // A new working set is made by the workbench's working set manager from the typed name
            // and the checked nodes, and kept in the field so getSelection returns it.
            workingSet = workingSetManager.createWorkingSet(workingSetName,
                    elements.toArray(new IAdaptable[elements.size()]));
        } else {// あったら書き換え
            // When editing, the same working set object is renamed and its elements are replaced
            // wholesale by the checked nodes.
            workingSet.setName(workingSetName);
            workingSet.setElements(elements
                    .toArray(new IAdaptable[elements.size()]));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.dialogs.IWorkingSetPage#getSelection()
     */
    public IWorkingSet getSelection() {
        return workingSet;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.dialogs.IWorkingSetPage#setSelection(org.eclipse.ui.IWorkingSet)
     */
    public void setSelection(IWorkingSet workingSet) {
        this.workingSet = workingSet;
    }

    private void setTreeChecks() {
        Object[] elements;
        // Chooses the first checks: for a new set, the nodes selected in the bookmark view
        // singleton, skipping any selected object that is not a BookmarkNode; for an existing set,
        // its stored elements.
        if (workingSet == null) {
            // 新規作成時はブックマークビューの選択を初期チェックにする
            List<IAdaptable> elementList = new ArrayList<IAdaptable>();
            StructuredSelection structuredSelection = BookmarkView.getInstance()
                    .getSelection();
            Object[] objects = structuredSelection.toArray();
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof BookmarkNode) {
                    BookmarkNode bookmarkNode = (BookmarkNode) objects[i];
                    elementList.add(bookmarkNode);
                }
            }
            elements = elementList.toArray();
        } else {
            elements = workingSet.getElements();
        }
        // setCheckedElements replaces all current checks with exactly these elements.
        treeViewer.setCheckedElements(elements);
    }

    private List<IAdaptable> getCheckedList(Object rootElement) {
        List<IAdaptable> result = new ArrayList<IAdaptable>();
        // Asks the content provider for the root's children and keeps those checked in the viewer;
        // each kept child is cast to IAdaptable, so a checked child of another type would throw
        // ClassCastException.
        Object[] children = treeContentProvider.getChildren(rootElement);
        for (int i = 0; i < children.length; i++) {
            if (treeViewer.getChecked(children[i])) {
                result.add((IAdaptable) children[i]);
            }
        }
        return result;
    }
}
