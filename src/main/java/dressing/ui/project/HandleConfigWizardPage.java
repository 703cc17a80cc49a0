package dressing.ui.project;

import dressing.ui.engine3d.sceneconfig.HandlerConfigComposite;

import melrorio.scenes.ScenePreferences;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The wizard page that edits the door handle of the scene preferences.
 */
public class HandleConfigWizardPage extends WizardPage {

	private ScenePreferences preferences;
	private HandlerConfigComposite handleComposite;

	public HandleConfigWizardPage(String pageName, ScenePreferences preferences) {
		super(pageName);
		this.preferences = preferences;
		setTitle("Poign\u00e9e");
		setDescription("Poign\u00e9e des fa\u00e7ades de la sc\u00e8ne");
	}

	/**
	 * Only has an effect before createControl, since the handle is bound there once.
	 */
	public void setPreferences(ScenePreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void createControl(Composite parent) {
		// Binds the composite to the handle of the preferences held when the page is shown.
		handleComposite = new HandlerConfigComposite(parent, SWT.NONE);
		handleComposite.bind(preferences.getDoorHandle());
		setControl(handleComposite);
	}

	/** Applies the edit to the handle of the preferences. */
	public void updateDoorHandle() {
		handleComposite.updateDoorHandle();
	}
}
