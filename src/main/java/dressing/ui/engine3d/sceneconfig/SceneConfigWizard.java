/*
 * Presents the handle settings page for the current scene's preferences. On finish, it applies the
 * edited door handle, marks the scene for refresh and saves user preferences.
 */
package dressing.ui.engine3d.sceneconfig;

import dressing.config.UserPreference;
import dressing.model.ProjectManager;
import dressing.ui.project.HandleConfigWizardPage;

import melrorio.scenes.ScenePreferences;

import org.eclipse.jface.wizard.Wizard;

public class SceneConfigWizard extends Wizard {
	
	HandleConfigWizardPage wizardPage;
	ScenePreferences preferences;

	public SceneConfigWizard() {
		super();
		setWindowTitle("Pr\u00e9ference de sc\u00e9ne");
		// Taken from the current scene when the wizard is created.
		preferences = ProjectManager.getManager().getCurrentScene().getPreferences();
	}

	public void addPages() {
		wizardPage = new HandleConfigWizardPage("", ProjectManager.getManager().getCurrentScene().getPreferences());
		wizardPage.setPreferences(preferences);
		addPage(wizardPage);
	}
	
	@Override
	public boolean performFinish() {
		// The page applies its handle changes first, then the scene is flagged to redraw.
		// Returning true always lets the wizard close.
		wizardPage.updateDoorHandle();
		ProjectManager.instance.getCurrentScene().requireRefresh = true;
		UserPreference.getPreference().save();
		return true;
	}
}
