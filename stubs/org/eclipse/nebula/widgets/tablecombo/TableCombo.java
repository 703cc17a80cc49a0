/*
 * Stand-in for Nebula's TableCombo, which Maven Central does not serve: a drop-down list of texts
 * (images are not shown). A choice of the user, or notifyListeners(SWT.Selection, ...), reaches the
 * listeners added with addSelectionListener and those of the viewer.
 */
package org.eclipse.nebula.widgets.tablecombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

public class TableCombo extends Composite {

	private final CCombo combo;

	public TableCombo(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		combo = new CCombo(this, SWT.BORDER | SWT.READ_ONLY);
		combo.addListener(SWT.Selection, e -> notifyListeners(SWT.Selection, new Event()));
	}

	public void setEditable(boolean editable) {
		combo.setEditable(editable);
	}

	public void addSelectionListener(SelectionListener listener) {
		addListener(SWT.Selection, new TypedListener(listener));
	}

	public void setItems(String[] items) {
		combo.setItems(items);
	}

	public void select(int index) {
		if (index < 0) {
			combo.deselectAll();
		} else {
			combo.select(index);
		}
	}

	public int getSelectionIndex() {
		return combo.getSelectionIndex();
	}
}
