/*
 * Keeps each top-level window's label in step with its selected perspective: on every
 * selected-element change event whose new value is a perspective, that perspective's label is
 * copied onto the window that holds it.
 */
package dressing.ui;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.Event;

public class PerspectiveSwitchAddon {

	@Inject
	private EModelService modelService;

	
	@Inject
	@Optional
	public void subscribeTopicSelectedElement(@EventTopic(UIEvents.ElementContainer.TOPIC_SELECTEDELEMENT) Event event) {

		  Object newValue = event.getProperty(UIEvents.EventTags.NEW_VALUE);
		  // The topic also fires for stacks and other containers; those changes end here.
		  if (!(newValue instanceof MPerspective)) {
		    return;
		  }

		  MPerspective perspective = (MPerspective) newValue;
		  MWindow window = modelService.getTopLevelWindowFor(perspective);
		  window.setLabel(perspective.getLabel());
		}
	
}
