package dressing.ui;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MItem;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Handler of the "Perspective" menu items: switches to the perspective named by the item's tag.
 */
public class SwitchPerspectiveHandler {

	@Execute
	public void execute(MItem item, EPartService partService) {
		// Only the item's first tag counts and must be a perspective id. An item without tags
		// makes get(0) throw.
		partService.switchPerspective(item.getTags().get(0));
	}
}
