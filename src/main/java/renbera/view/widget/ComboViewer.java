/*
 * Adapts an SWT read-only Combo to the JFace ContentViewer model. Setting the input asks the
 * content provider for the elements, keeps them in objects and fills the combo with one label per
 * element from the label provider, so a combo index points at the element with the same index in
 * objects. getSelection and setSelection translate between that index and a StructuredSelection,
 * and picks made in the combo are re-fired as viewer selection events.
 */
package renbera.view.widget;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * SWT Comboのビューア
 * 
 *
 */
public class ComboViewer extends ContentViewer
{

	/**コンボ*/
	private Combo combo;

	/**
	 * Elements shown in the combo, in item order. The array is replaced on every input change and
	 * is null when the content provider returns null.
	 */
	private Object[] objects = new Object[0];

	/**
	 * コンストラクタ
	 * 
	 * @param parent コンポジット 
	 */
	public ComboViewer(final Composite parent)
	{
		combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);

		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// Re-fires the SWT pick as a JFace selection event, so viewer listeners receive
				// the element rather than the combo index.
				ComboViewer.this.fireSelectionChanged(new SelectionChangedEvent(ComboViewer.this, getSelection()));
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Control getControl()
	{
		return combo;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISelection getSelection()
	{
		int index = combo.getSelectionIndex();

		// getSelectionIndex returns -1 when nothing is picked. That case, a null array and any
		// index past the end of objects all give an empty selection.
		if (objects != null && index < objects.length && index >= 0)
		{
			return new StructuredSelection(objects[index]);
		}
		else
		{
			return new StructuredSelection();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void inputChanged(Object input, Object oldInput)
	{
		super.inputChanged(input, oldInput);

		//前回の入力のアイテムを消去
		combo.removeAll();

		if (input != null)
		{
			IStructuredContentProvider contentProvider = (IStructuredContentProvider)getContentProvider();

			//contentProviderからデータ一覧を取得
			objects = contentProvider.getElements(input);

			// A null element array is treated as zero items, so the combo stays empty.
			int length = objects == null ? 0 : objects.length;

			for (int i = 0; i < length; i++)
			{
				//labelProviderからコンボアイテムを取得
				String label = ((ILabelProvider)getLabelProvider()).getText(objects[i]);
				combo.add(label);
			}
		}
		else
		{
			// With no input the element list is emptied, so getSelection cannot return an element
			// from an earlier input.
			objects = new Object[0];
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refresh()
	{

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSelection(ISelection selection, boolean reveal)
	{
		if (selection != null && selection instanceof IStructuredSelection)
		{
			Object object = ((IStructuredSelection)selection).getFirstElement();

			int length = objects == null ? 0 : objects.length;

			// Elements are compared with equals. If several elements match, each one is selected
			// in turn and the last match stays selected. If none matches, or the first element is
			// null, the combo is left as it was.
			for (int i = 0; object != null && i < length; i++)
			{
				if (objects[i].equals(object))
				{
					combo.select(i);
				}
			}
		}
	}
}
