/*
 * Registers itself as an OSGi event handler filtered on the startup-complete topic; when that
 * event arrives it schedules its checks on the SWT UI thread, since they touch widgets. Results
 * are appended as key=value; pairs to one buffer, and any throwable becomes an error entry. The
 * property is set and the workbench closed whether or not the checks fail, so the launching test
 * gets its results and the application run ends either way.
 */
package dressing.ui.emf.MechanicdesignLibrary;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 * Runs inside the application (this test fragment joins the dressing.ui bundle): once the workbench
 * is up, it drives the library part and the perspective menu as a user would, writes what it saw
 * into the system property dressing.probe and closes the workbench.
 */
public class RcpProbe implements Runnable, EventHandler {

	/**
	 * Written and read only on the UI thread; its format must match the parser in
	 * RcpApplicationTest.runInFramework.
	 */
	private final StringBuilder seen = new StringBuilder();

	@Override
	public void run() {
		FrameworkUtil.getBundle(getClass()).getBundleContext().registerService(EventHandler.class, this, new Hashtable<>(Map.of(EventConstants.EVENT_TOPIC, UIEvents.UILifeCycle.APP_STARTUP_COMPLETE)));
	}

	@Override
	public void handleEvent(Event event) {
		// The startup event carries the application model under the DATA property.
		MApplication application = (MApplication) event.getProperty(IEventBroker.DATA);
		Display.getDefault().asyncExec(() -> {
			try {
				check(application);
			} catch (Throwable t) {
				see("error", t.toString());
			}
			// Set before closing, so the value is in place once the application run returns.
			System.setProperty("dressing.probe", seen.toString());
			application.getContext().get(IWorkbench.class).close();
		});
	}

	private void see(String key, Object value) {
		seen.append(key).append('=').append(value).append(';');
	}

	private void check(MApplication application) {
		MWindow window = application.getChildren().get(0);
		EModelService models = application.getContext().get(EModelService.class);
		// The part must already be created: getObject returns its implementation, whose library
		// field is read directly.
		MPart part = (MPart) models.find("dressing.ui.part.library", application);
		EmfLibraryComposite library = ((EmfLibraryPart) part.getObject()).library;
		List list = library.getViewer().getList();
		see("designs", String.join(",", list.getItems()));
		// select alone sends no event, so Selection is fired to let the part publish its
		// selection; index 1 is expected to be Colonne.
		list.select(1);
		list.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		see("selection", window.getContext().get(ESelectionService.class).getSelection());
		see("start", window.getLabel());
		// Show is fired before each search, as a user opening the menu would, so the menu's Show
		// listeners run before its items are read.
		Menu menu = ((Menu) window.getMainMenu().getWidget()).getItem(0).getMenu();
		for (String label : new String[] { "\u00c9diteur 3D", "Biblioth\u00e8que" }) {
			menu.notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
			for (MenuItem item : menu.getItems()) {
				if (item.getText().equals(label)) {
					item.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				}
			}
			// The window label after each switch is recorded under the label of the menu item
			// chosen.
			see(label, window.getLabel());
		}
		// Sends a selected-element change whose new value is a part rather than a perspective; the
		// test expects the title to stay unchanged.
		application.getContext().get(IEventBroker.class).send(UIEvents.ElementContainer.TOPIC_SELECTEDELEMENT.replace("*", UIEvents.EventTypes.SET), Map.of(UIEvents.EventTags.ELEMENT, window, UIEvents.EventTags.NEW_VALUE, part));
		see("notPerspective", window.getLabel());
		// Hiding with force true removes the part, and the library composite is expected to be
		// disposed with it.
		window.getContext().get(EPartService.class).hidePart(part, true);
		see("disposed", library.isDisposed());
	}
}
