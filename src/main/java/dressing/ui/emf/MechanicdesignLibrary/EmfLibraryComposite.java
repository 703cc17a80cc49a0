/*
 * Shows the catalogue's designs in a single-selection list and passes the first selected design to
 * an e4 selection service. The service must be set through setSelectionService before the user
 * picks anything, because the listener reads the field at that moment.
 */
package dressing.ui.emf.MechanicdesignLibrary;

import dressing.model.ModelProvider;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Lists the designs of the library; the design picked goes to the selection service.
 */
public class EmfLibraryComposite extends Composite {

	private final ListViewer viewer;
	private ESelectionService selectionService;

	public EmfLibraryComposite(Composite parent, IEventBroker eventBroker, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		viewer = new ListViewer(this, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		// The live design list is the input; with no label provider set, JFace labels each design
		// by its toString.
		viewer.setInput(ModelProvider.getDesigns());
		// When the selection is emptied, getFirstElement gives null, and null is set as the
		// selection.
		viewer.addSelectionChangedListener(event -> selectionService.setSelection(event.getStructuredSelection().getFirstElement()));
	}

	/**
	 * Must be called before the first selection change; until then the listener has no service to
	 * call.
	 */
	public void setSelectionService(ESelectionService selectionService) {
		this.selectionService = selectionService;
	}

	public ListViewer getViewer() {
		return viewer;
	}
}
