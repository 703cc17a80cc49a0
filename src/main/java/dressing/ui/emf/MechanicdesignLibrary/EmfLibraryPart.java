/*
 * Hosts the mechanic-design library view as an e4 part. The container injects the event broker,
 * selection service and other services, then calls postConstruct. That method builds an
 * EmfLibraryComposite wired to the broker and the selection service. preDestroy disposes that
 * composite when the part closes.
 */
package dressing.ui.emf.MechanicdesignLibrary;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class EmfLibraryPart {

	/**
	 * Stays null until postConstruct runs.
	 */
	EmfLibraryComposite library = null;

	@Inject
	IEventBroker eventBroker;

	@Inject
	ESelectionService selectionService;

	@Inject
	IEclipseContext eclipsecontext;

	@Inject
	EPartService partService;

	@Inject
	private EHandlerService handlerService;

	@Inject
	private EModelService modelService;

	@Inject
	private ECommandService commandService;

	@Inject
	MWindow window;

	private Resource resource;

	public EmfLibraryPart() {
	}

	/**
	 * Runs after field injection, so eventBroker and selectionService are already set when the
	 * composite receives them.
	 */
	@PostConstruct
	public void postConstruct(Composite parent) {
		library = new EmfLibraryComposite(parent, eventBroker, SWT.NONE);
		library.setSelectionService(selectionService);
		// Sizes the composite to its preferred size.
		library.pack();
	}

	@PreDestroy
	public void preDestroy() {
		// Depends on postConstruct having created the composite.
		library.dispose();
	}

	/**
	 * Focus and persist hooks are present but do nothing.
	 */
	@Focus
	public void onFocus() {
	}

	@Persist
	public void save() {
	}
}
