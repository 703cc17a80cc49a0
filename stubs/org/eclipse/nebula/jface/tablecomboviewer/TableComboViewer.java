/*
 * Stand-in for Nebula's TableComboViewer, which Maven Central does not serve: a JFace structured
 * viewer over the TableCombo stand-in; a selection, by the user or by setSelection, reaches the
 * selection-changed listeners.
 */
package org.eclipse.nebula.jface.tablecomboviewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class TableComboViewer extends StructuredViewer {

	private final TableCombo tableCombo;
	private final List<Object> elements = new ArrayList<>();

	public TableComboViewer(Composite parent, int style) {
		tableCombo = new TableCombo(parent, style);
		hookControl(tableCombo);
	}

	public TableCombo getTableCombo() {
		return tableCombo;
	}

	@Override
	public Control getControl() {
		return tableCombo;
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		refresh();
	}

	@Override
	protected void internalRefresh(Object element) {
		elements.clear();
		elements.addAll(Arrays.asList(getSortedChildren(getRoot())));
		ILabelProvider labels = (ILabelProvider) getLabelProvider();
		// Only each element's label text reaches the widget and any images from the label provider
		// are dropped, unlike Nebula's viewer, which shows them too.
		tableCombo.setItems(elements.stream().map(e -> labels == null ? String.valueOf(e) : labels.getText(e)).toArray(String[]::new));
	}

	@Override
	protected Widget doFindInputItem(Object element) {
		return equals(element, getRoot()) ? tableCombo : null;
	}

	@Override
	protected Widget doFindItem(Object element) {
		return elements.contains(element) ? tableCombo : null;
	}

	@Override
	protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
		// Any update of one element rebuilds the whole list here, where Nebula's viewer updates
		// just that element's row.
		internalRefresh(element);
	}

	@Override
	protected List getSelectionFromWidget() {
		int index = tableCombo.getSelectionIndex();
		return index < 0 ? new ArrayList<>() : new ArrayList<>(List.of(elements.get(index)));
	}

	@Override
	protected void setSelectionToWidget(List list, boolean reveal) {
		tableCombo.select(list == null || list.isEmpty() ? -1 : elements.indexOf(list.get(0)));
	}

	@Override
	public void reveal(Object element) {
		tableCombo.select(elements.indexOf(element));
	}
}
