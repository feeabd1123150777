/*
 * Eclipse view that shows the bookmark tree in a multi-selection TreeViewer rooted at the
 * BookmarkListNode singleton. It wires the tree to actions, drag and drop, and working-set
 * filtering. init reads the saved working-set name before createPartControl builds the viewer, so
 * makeActions can apply it, and saveState writes it back. Changes from BookmarkCollection arrive
 * through propertyChange and run later on the UI thread, where the root is resynchronised and the
 * viewer refreshed. The view also publishes itself through a static instance, which dispose
 * clears.
 */
package renbera.view.bookmark;

import renbera.actions.AddToQuickListAction;
import renbera.editors.graphical.EntityRelationEditor;
import renbera.log.QuantumLog;
import renbera.actions.PrevSequenceAction;
import renbera.actions.RemoveFromQuickListAction;
import renbera.actions.TestDataConversionSettingAction;
import renbera.actions.TestDataGenerationSettingAction;
import renbera.model.Bookmark;
import renbera.model.BookmarkCollection;
import renbera.ui.dialog.ConnectionUtil;
import renbera.ui.dialog.SQLExceptionDialog;
import renbera.ui.workingsets.BookmarkWorkingSetFilter;
import renbera.wizards.NewBookmarkWizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;

import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.actions.WorkingSetFilterActionGroup;
import org.eclipse.ui.part.ViewPart;

/**
 * ブックマーク (接続先) とその中のスキーマ、テーブル、列をツリーで表示するビューです。
 */
public class BookmarkView extends ViewPart implements PropertyChangeListener {

	public static final String ID = "renbera.view.bookmark.BookmarkView"; //$NON-NLS-1$

	/**
	 * Memento key under which the chosen working set's name is saved and read back.
	 */
	private static final String TAG_WORKING_SET = "workingSet"; //$NON-NLS-1$

	/**
	 * Null before the control is created and again after dispose.
	 */
	private static BookmarkView instance;

	private TreeViewer treeViewer;

	private final BookmarkWorkingSetFilter workingSetFilter = new BookmarkWorkingSetFilter();

	private WorkingSetFilterActionGroup workingSetActionGroup;

	/**
	 * Read in init and used once in makeActions. Null when there was no memento or no saved
	 * working set.
	 */
	private String restoredWorkingSetName;

	public static BookmarkView getInstance() {
		return instance;
	}

	/**
	 * init runs before createPartControl, so only the name is kept here; the working set itself is
	 * looked up once the action group exists.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento != null) {
			restoredWorkingSetName = memento.getString(TAG_WORKING_SET);
		}
	}

	public void createPartControl(Composite parent) {
		instance = this;
		treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.setContentProvider(new BookmarkContentProvider());
		treeViewer.setLabelProvider(new BookmarkLabelProvider());
		// The working-set filter is added before setInput, so the first rendering is already
		// filtered.
		treeViewer.addFilter(workingSetFilter);
		// The singleton root is the input; through the content provider its children become the
		// top-level items.
		treeViewer.setInput(BookmarkListNode.getInstance());
		getSite().setSelectionProvider(treeViewer);
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// Only the first selected element is handled, even when several are selected.
				Object element = ((StructuredSelection) event.getSelection()).getFirstElement();
				// Double-clicking a disconnected bookmark first starts a connection, then toggles
				// its expansion like any other element.
				if (element instanceof BookmarkNode && !((BookmarkNode) element).getBookmark().isConnected()) {
					connect(((BookmarkNode) element).getBookmark());
				}
				treeViewer.setExpandedState(element, !treeViewer.getExpandedState(element));
			}
		});
		// The view listens to the collection from here until dispose removes the listener.
		BookmarkCollection.getInstance().addPropertyChangeListener(this);
		addDragSupport();
		makeActions();
	}

	/**
	 * テーブルなどを ER図 にドラッグできるようにします。
	 */
	private void addDragSupport() {
		// Only copy drops are offered, and the payload travels through GEF's shared
		// TemplateTransfer.
		treeViewer.addDragSupport(DND.DROP_COPY, new Transfer[] { TemplateTransfer.getInstance() }, new DragSourceAdapter() {
			public void dragStart(DragSourceEvent event) {
				// The drag is cancelled unless the first selected element is an EntityNode; its
				// entity is stored as the template so dragSetData can hand it over.
				Object element = getSelection().getFirstElement();
				event.doit = element instanceof EntityNode;
				if (event.doit) {
					TemplateTransfer.getInstance().setTemplate(((EntityNode) element).getEntity());
				}
			}

			public void dragSetData(DragSourceEvent event) {
				event.data = TemplateTransfer.getInstance().getTemplate();
			}

			public void dragFinished(DragSourceEvent event) {
				// Clearing the template after every drag, whether it completed or not, keeps an
				// old entity from being handed out by a later drag.
				TemplateTransfer.getInstance().setTemplate(null);
			}
		});
	}

	private void makeActions() {
		// Opens the new-bookmark wizard. The same action is placed in the context menu, the
		// toolbar and the view menu.
		Action newBookmarkAction = new Action("新しい接続") { //$NON-NLS-1$
			public void run() {
				new WizardDialog(getShell(), new NewBookmarkWizard()).open();
			}
		};
		SelectionListenerAction connectAction = new SelectionListenerAction("接続") { //$NON-NLS-1$
			public void run() {
				// updateSelection enables this only when the first element is a disconnected
				// BookmarkNode, so the cast holds when run is called.
				connect(((BookmarkNode) getStructuredSelection().getFirstElement()).getBookmark());
			}

			protected boolean updateSelection(IStructuredSelection selection) {
				return selection.getFirstElement() instanceof BookmarkNode
						&& !((BookmarkNode) selection.getFirstElement()).getBookmark().isConnected();
			}
		};
		SelectionListenerAction disconnectAction = new SelectionListenerAction("切断") { //$NON-NLS-1$
			public void run() {
				Bookmark bookmark = ((BookmarkNode) getStructuredSelection().getFirstElement()).getBookmark();
				try {
					// A failed disconnect is shown in an SQL error dialog for that bookmark rather
					// than thrown.
					bookmark.disconnect();
				} catch (SQLException e) {
					SQLExceptionDialog.openException(getShell(), bookmark, e);
				}
			}

			protected boolean updateSelection(IStructuredSelection selection) {
				return selection.getFirstElement() instanceof BookmarkNode
						&& ((BookmarkNode) selection.getFirstElement()).getBookmark().isConnected();
			}
		};
		Action erDiagramAction = new Action("ER図を開く") { //$NON-NLS-1$
			public void run() {
				try {
					// Opens an entity-relation editor on a new input. Failures to open are only
					// logged.
					getSite().getPage().openEditor(new EntityRelationEditor.Input("ER図"), EntityRelationEditor.ID); //$NON-NLS-1$
				} catch (PartInitException e) {
					QuantumLog.getInstance().error(e.getMessage(), e);
				}
			}
		};
		TestDataGenerationSettingAction generationAction = new TestDataGenerationSettingAction(this);
		TestDataConversionSettingAction conversionAction = new TestDataConversionSettingAction(this);
		// These five actions follow the selection. Their order matters, because the menu code
		// below picks entries by index 2, 3 and 4.
		SelectionListenerAction[] selectionActions = { connectAction, disconnectAction, new PrevSequenceAction(this),
				new AddToQuickListAction(this), new RemoveFromQuickListAction(this) };
		for (SelectionListenerAction action : selectionActions) {
			treeViewer.addSelectionChangedListener(action);
			// Each action is registered as a selection listener and given the current selection
			// once, so its enabled state is right before the first change.
			action.selectionChanged(treeViewer.getStructuredSelection());
		}

		// Context menu: connection actions first, then the test data, sequence and ER diagram
		// actions, then the quick list actions.
		MenuManager menuManager = new MenuManager();
		menuManager.add(newBookmarkAction);
		menuManager.add(connectAction);
		menuManager.add(disconnectAction);
		menuManager.add(new Separator());
		menuManager.add(generationAction);
		menuManager.add(conversionAction);
		menuManager.add(selectionActions[2]);
		menuManager.add(erDiagramAction);
		menuManager.add(new Separator());
		menuManager.add(selectionActions[3]);
		menuManager.add(selectionActions[4]);
		// The context menu is attached to the Tree control the viewer created.
		treeViewer.getTree().setMenu(menuManager.createContextMenu(treeViewer.getTree()));

		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBar = actionBars.getToolBarManager();
		toolBar.add(newBookmarkAction);
		toolBar.add(generationAction);
		toolBar.add(conversionAction);
		toolBar.add(erDiagramAction);

		// ワーキングセットの選択
		workingSetActionGroup = new WorkingSetFilterActionGroup(getShell(), workingSetListener);
		if (restoredWorkingSetName != null) {
			// The same working set object goes to both the action group and the filter, so the
			// menu and the tree agree from the start.
			IWorkingSet workingSet = PlatformUI.getWorkbench().getWorkingSetManager().getWorkingSet(restoredWorkingSetName);
			workingSetActionGroup.setWorkingSet(workingSet);
			workingSetFilter.setWorkingSet(workingSet);
		}
		// Adds the working-set choices to the view's action bars; the new-connection action is
		// then added to the view menu.
		workingSetActionGroup.fillActionBars(actionBars);
		IMenuManager viewMenu = actionBars.getMenuManager();
		viewMenu.add(newBookmarkAction);
	}

	/**
	 * Reacts only to CHANGE_WORKING_SET events from the action group. The filter takes the new
	 * set, and the tree refreshes to apply it again.
	 */
	private final IPropertyChangeListener workingSetListener = new IPropertyChangeListener() {
		public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
			if (WorkingSetFilterActionGroup.CHANGE_WORKING_SET.equals(event.getProperty())) {
				workingSetFilter.setWorkingSet((IWorkingSet) event.getNewValue());
				treeViewer.refresh();
			}
		}
	};

	/**
	 * Only a non-null working set is saved. With no set the key is absent, and the next init
	 * leaves restoredWorkingSetName null.
	 */
	public void saveState(IMemento memento) {
		IWorkingSet workingSet = workingSetFilter.getWorkingSet();
		if (workingSet != null) {
			memento.putString(TAG_WORKING_SET, workingSet.getName());
		}
	}

	private void connect(Bookmark bookmark) {
		// Connecting is delegated to ConnectionUtil, with this view's shell passed along.
		new ConnectionUtil().connect(bookmark, getShell());
	}

	/**
	 * The work is posted with asyncExec so it runs on the display's UI thread, whatever thread
	 * fired the event.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The runnable can run after the view has closed, so a disposed control is
				// skipped.
				if (!treeViewer.getControl().isDisposed()) {
					// The root is brought in line with the collection before the viewer reads it
					// again; the reverse order would show the old children.
					BookmarkListNode.getInstance().refresh();
					treeViewer.refresh();
				}
			}
		});
	}

	/**
	 * TreeViewer selections are tree selections, which extend StructuredSelection, so the cast
	 * holds.
	 */
	public StructuredSelection getSelection() {
		return (StructuredSelection) treeViewer.getSelection();
	}

	public Shell getShell() {
		return getSite().getShell();
	}

	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	public void dispose() {
		// Stop listening first, so no refresh is posted for a closing view. Then release the
		// action group, clear the static instance and let ViewPart finish.
		BookmarkCollection.getInstance().removePropertyChangeListener(this);
		// The group is null if createPartControl never ran.
		if (workingSetActionGroup != null) {
			workingSetActionGroup.dispose();
		}
		instance = null;
		super.dispose();
	}
}
