/*
 * Opens one SWT window that shows the editing screens on the catalogue's first design. It shows
 * the design form, both parameter editor classes for three named parameters, and a facade
 * configuration with its handle. Its buttons apply the facade edit or open the scene preferences
 * wizard. main runs the window inside the display's data binding realm, so bindings made by the
 * editors have a default realm, and disposes the display once the window closes.
 */
package dressing.examples;

import dressing.model.ModelProvider;
import dressing.model.Piece2D;
import dressing.ui.caisson.FacadeConfigComposite;
import dressing.ui.design.PublicParam.MechanicDesignComposite;
import dressing.ui.engine3d.SceneTexture;
import dressing.ui.engine3d.sceneconfig.SceneConfigWizard;

import melrorio.object3d.DoorHandle;

import java.util.HashMap;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import param.MechanicDesign;
import param.MechanicPublicParam;
import param.impl.MechanicDesignElmentImpl;

/**
 * The screens example: the design form, both parameter editors, the facade configuration with its
 * handle and the scene preferences wizard, on the shipped catalogue.
 */
public class ScreensExample {

	public static void main(String[] args) {
		Display display = new Display();
		// open runs its own event loop, so runWithDefault returns only after the shell is
		// disposed; only then is the display disposed.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> open(new Shell(display)));
		display.dispose();
	}

	private static void open(Shell shell) {
		Display display = shell.getDisplay();
		shell.setText("Dressing : \u00e9crans");
		shell.setLayout(new GridLayout(2, false));
		MechanicDesign design = ModelProvider.getDesigns().get(0);
		new MechanicDesignComposite(design, shell, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Group editors = new Group(shell, SWT.NONE);
		editors.setText("Param\u00e8tres");
		editors.setLayout(new GridLayout(3, false));
		// Each name must be a parameter of the first catalogue design; each gets one editor of
		// each class, the first with its flag true and the second false.
		for (String name : new String[] { "LARGEUR", "ETAGERE", "OUVERTURE" }) {
			MechanicPublicParam param = design.getPublicParam(name);
			new dressing.ui.PublicParamEditorComposite(editors, SWT.NONE, param, new HashMap<>(), true);
			new dressing.ui.util.PublicParamEditorComposite(editors, SWT.NONE, param, new HashMap<>(), false);
		}

		DoorHandle handle = new DoorHandle();
		handle.setModelId("BARRE_128");
		// Index 1 needs at least two knob materials in the catalogue.
		handle.setMaterial(ModelProvider.getMaterialsByCategory(SceneTexture.CATEGORY.KNOBS).get(1));
		// The facade gets a fresh design element, the Mat finish (null when no material type has
		// that name) and the path of the first element texture.
		Piece2D facade = new Piece2D(design, new MechanicDesignElmentImpl(), ModelProvider.getMaterialTypeByName("Mat"), ModelProvider.getTextures(SceneTexture.CATEGORY.ELEMENT).get(0).getPath());
		Group facadeGroup = new Group(shell, SWT.NONE);
		facadeGroup.setText("Fa\u00e7ade");
		facadeGroup.setLayout(new GridLayout(1, false));
		facadeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		FacadeConfigComposite facadeConfig = new FacadeConfigComposite(facadeGroup, facade, handle);
		// The handle editor's 300 px preview is not counted in its preferred size: room is made here.
		GridData facadeData = new GridData(SWT.FILL, SWT.FILL, true, true);
		facadeData.widthHint = 650;
		facadeConfig.setLayoutData(facadeData);
		Button apply = new Button(facadeGroup, SWT.PUSH);
		apply.setText("Appliquer");
		apply.addListener(SWT.Selection, e -> facadeConfig.update());
		Button preferences = new Button(facadeGroup, SWT.PUSH);
		preferences.setText("Pr\u00e9f\u00e9rences de sc\u00e8ne\u2026");
		// Each press builds a new wizard and opens it in a modal dialog.
		preferences.addListener(SWT.Selection, e -> new WizardDialog(shell, new SceneConfigWizard()).open());

		shell.pack();
		shell.open();
		// Runs the event loop until the shell is closed, sleeping while no events are pending.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
