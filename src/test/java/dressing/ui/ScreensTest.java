/*
 * Exercises SWT editors of the application on a fresh shell per test: parameter editors from two
 * packages, the design form with data binding, the facade configuration, the door handle editor
 * and the scene preferences wizard. Each test builds the widget and finds its controls by type in
 * creation order. It then changes them as a user would, by setting values and firing Selection or
 * Modify events, and checks what the editor wrote to the model. Type definitions, materials,
 * designs and handles all come from ModelProvider and the handle provider, so the expected labels
 * and keys depend on that catalogue.
 */
package dressing.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dressing.events.EventHandler;
import dressing.model.ModelProvider;
import dressing.model.Piece2D;
import dressing.model.ProjectManager;
import dressing.ui.caisson.FacadeConfigComposite;
import dressing.ui.design.PublicParam.MechanicDesignComposite;
import dressing.ui.engine3d.SceneTexture;
import dressing.ui.engine3d.sceneconfig.HandlerConfigComposite;
import dressing.ui.engine3d.sceneconfig.SceneConfigWizard;

import melrorio.object3d.DoorHandle;
import melrorio.scenes.SceneEvent;
import melrorio.shaders.PbrMaterial;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import param.MechanicDesign;
import param.MechanicPublicParam;
import param.TypeDef;
import param.impl.MechanicDesignElmentImpl;
import param.impl.MechanicPublicParamImpl;

class ScreensTest {

	/**
	 * JUnit Jupiter creates a new instance per test method by default, so each test gets its own
	 * shell, and close disposes it afterwards.
	 */
	private final Shell shell = new Shell(Display.getDefault());
	private final TypeDef bool = ModelProvider.getTypeDef("BOOLEAN");
	private final TypeDef opening = ModelProvider.getTypeDef("OUVERTURE");
	/**
	 * Positions 1 and 2 are the knob materials the tests expect to read back as Laiton and Noir
	 * mat.
	 */
	private final List<PbrMaterial> knobs = ModelProvider.getMaterialsByCategory(SceneTexture.CATEGORY.KNOBS);

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Depth-first, parent before children, so indexes in the result follow creation order; a
	 * Composite that matches the type is added and also searched.
	 */
	static <T extends Widget> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite composite) {
				found.addAll(find(composite, type));
			}
		}
		return found;
	}

	/**
	 * Selecting a combo from code sends no Selection event, so one is fired by hand; for any other
	 * widget, such as a button, only the event is sent and index is ignored.
	 */
	static void choose(Widget widget, int index) {
		if (widget instanceof CCombo combo) {
			combo.select(index);
		} else if (widget instanceof Combo combo) {
			combo.select(index);
		}
		widget.notifyListeners(SWT.Selection, new Event());
	}

	private MechanicPublicParam number(String value) {
		// Has a default value, which the editors show in a Text even though it carries the BOOLEAN
		// type; the last argument, true here, is read back through isChangeable.
		return new MechanicPublicParamImpl("L", "Largeur", value, bool, bool.getElement("true"), true);
	}

	private MechanicPublicParam choice(String key, String typedef) {
		// No default value, so the editor offers the typedef's elements instead, with key naming
		// the initial element.
		return new MechanicPublicParamImpl("C", "Choix", null, ModelProvider.getTypeDef(typedef), ModelProvider.getTypeDef(typedef).getElement(key), false);
	}

	@Test
	void parameterEditorPicksItsWidgetMarksDirtyAndWritesBack() {
		// Each editor puts itself here, keyed by its parameter, once a widget changes, so one
		// change per editor gives size 3.
		Map<MechanicPublicParam, PublicParamEditorComposite> dirty = new HashMap<>();
		MechanicPublicParam[] params = { number("600"), choice("true", "BOOLEAN"), choice("GAUCHE", "OUVERTURE") };
		List<PublicParamEditorComposite> editors = new ArrayList<>();
		for (MechanicPublicParam param : params) {
			editors.add(new PublicParamEditorComposite(new Composite(shell, SWT.NONE), SWT.NONE, param, dirty, true));
		}
		// The shell's children are the three cells in creation order, each holding one editor.
		Composite[] cells = List.of(shell.getChildren()).toArray(Composite[]::new);
		// Built with true as the last argument, this editor shows no button for the numeric
		// parameter, unlike the util editor built with false below.
		assertTrue(find(cells[0], Button.class).isEmpty());
		Text text = find(cells[0], Text.class).get(0);
		text.setText("750");
		Button check = find(cells[1], Button.class).get(0);
		// The check box state is set first and the Selection event then tells the editor; choose
		// ignores the index for a Button.
		check.setSelection(false);
		choose(check, 0);
		// Index 1 of the OUVERTURE combo is read back as DROITE after updateValues.
		choose(find(cells[2], Combo.class).get(0), 1);
		assertEquals(3, dirty.size());
		// updateValues copies the widget state into each bound parameter.
		editors.forEach(PublicParamEditorComposite::updateValues);
		assertEquals("750", params[0].getDefaultvalue());
		assertEquals("false", params[1].getTypedefelement().getKey());
		assertEquals("DROITE", params[2].getTypedefelement().getKey());

		// setValues with false refreshes the widgets from another parameter; the combo then shows
		// the element's label, Haut for key HAUT.
		editors.get(0).setValues(number("42"), false);
		editors.get(1).setValues(choice("true", "BOOLEAN"), false);
		editors.get(2).setValues(choice("HAUT", "OUVERTURE"), false);
		assertEquals("42", text.getText());
		assertTrue(check.getSelection());
		assertEquals("Haut", find(cells[2], Combo.class).get(0).getText());
		// A parameter whose second, fourth and fifth arguments are null must still build without
		// an exception.
		new PublicParamEditorComposite(shell, SWT.NONE, new MechanicPublicParamImpl("L", null, "5", null, null, false), dirty, true);
	}

	@Test
	void parameterRowWritesValueAndChangeableFlag() {
		// Same flow for the editor in dressing.ui.util, built with false so each row adds a
		// Modifiable check box as its last button.
		Map<MechanicPublicParam, dressing.ui.util.PublicParamEditorComposite> dirty = new HashMap<>();
		MechanicPublicParam[] params = { number("600"), choice("true", "BOOLEAN"), choice("GAUCHE", "OUVERTURE") };
		for (MechanicPublicParam param : params) {
			Composite cell = new Composite(shell, SWT.NONE);
			dressing.ui.util.PublicParamEditorComposite editor = new dressing.ui.util.PublicParamEditorComposite(cell, SWT.NONE, param, dirty, false);
			List<Button> buttons = find(cell, Button.class);
			Button changeable = buttons.get(buttons.size() - 1);
			assertEquals("Modifiable", changeable.getText());
			// Flipping the box and firing Selection must register this editor as dirty for its
			// parameter.
			changeable.setSelection(!param.isChangeable());
			choose(changeable, 0);
			assertSame(editor, dirty.get(param));
			// The branches follow the widget each parameter gets: a Text for a default value, one
			// check box besides Modifiable for the boolean, otherwise a combo.
			if (param.getDefaultvalue() != null) {
				find(cell, Text.class).get(0).setText("12.5");
			} else if (buttons.size() == 2) {
				buttons.get(0).setSelection(false);
			} else {
				// No event is fired here; updateValues still reads the combo, and index 2 gives
				// HAUT.
				find(cell, Combo.class).get(0).select(2);
			}
			editor.updateValues();
		}
		assertEquals("12.5", params[0].getDefaultvalue());
		assertFalse(params[0].isChangeable());
		assertEquals("false", params[1].getTypedefelement().getKey());
		assertTrue(params[1].isChangeable());
		assertEquals("HAUT", params[2].getTypedefelement().getKey());
		// A parameter with neither value nor typedef still gets a row, and setValues followed by
		// updateValues copies the changeable flag from the given parameter to the bound one.
		new dressing.ui.util.PublicParamEditorComposite(shell, SWT.NONE, new MechanicPublicParamImpl("L", null, "5", null, null, false), dirty, true);
		MechanicPublicParam bare = new MechanicPublicParamImpl("N", "Nu", null, null, null, false);
		dressing.ui.util.PublicParamEditorComposite row = new dressing.ui.util.PublicParamEditorComposite(shell, SWT.NONE, bare, dirty, true);
		row.setValues(new MechanicPublicParamImpl("N", "Nu", null, null, null, true), false);
		row.updateValues();
		assertTrue(bare.isChangeable());
	}

	@Test
	void designFormBindsTheNameAndReachesTheParameters() {
		// Data binding needs a default realm; the display realm of the shell supplies it for the
		// duration of the runnable.
		Realm.runWithDefault(DisplayRealm.getRealm(shell.getDisplay()), () -> {
			// Design 1 must have LARGEUR and ETAGERE parameters; the first Text is bound to its
			// name and the second to the LARGEUR value.
			MechanicDesign design = ModelProvider.getDesigns().get(1);
			new MechanicDesignComposite(design, shell, SWT.NONE);
			List<Text> texts = find(shell, Text.class);
			texts.get(0).setText("Colonne haute");
			assertEquals("Colonne haute", design.getName());
			// The binding runs both ways, so a change on the model shows in the text.
			design.setName("Colonne 2");
			assertEquals("Colonne 2", texts.get(0).getText());
			texts.get(1).setText("");
			texts.get(1).setText("720");
			assertEquals("720", design.getPublicParam("LARGEUR").getDefaultvalue());
			Button shelf = find(shell, Button.class).get(0);
			shelf.setSelection(true);
			choose(shelf, 0);
			assertEquals("true", design.getPublicParam("ETAGERE").getTypedefelement().getKey());
		});
	}

	@Test
	void facadeConfigurationWritesAllFourAfterOneChange() {
		DoorHandle handle = new DoorHandle();
		handle.setModelId("BARRE_128");
		handle.setMaterial(knobs.get(1));
		MechanicDesignElmentImpl element = new MechanicDesignElmentImpl();
		String texture = ModelProvider.getTextures(SceneTexture.CATEGORY.ELEMENT).get(1).getPath();
		// The Satiné material with the second ELEMENT texture decides the labels read back from
		// the combos.
		Piece2D facade = new Piece2D(ModelProvider.getDesigns().get(0), element, ModelProvider.getMaterialTypeByName("Satin\u00e9"), texture);
		FacadeConfigComposite config = new FacadeConfigComposite(shell, facade, handle);
		List<CCombo> combos = find(shell, CCombo.class);
		// The combos in creation order show facade type, texture, material, handle model and
		// handle material.
		assertEquals(List.of("Cadre", "Noyer", "Satin\u00e9", "Barre 128 mm", "Laiton"), combos.stream().map(CCombo::getText).toList());
		// Index 2 of the facade type combo is VITREE; update then writes type, texture, material
		// and handle even though only one combo changed.
		choose(combos.get(0), 2);
		config.update();
		assertEquals("VITREE", element.getFacadeType().getKey());
		assertEquals(texture, facade.getMaterialType().getTexture());
		assertEquals("Satin\u00e9", facade.getMaterialType().getMaterial().getName());
		assertEquals("Barre 128 mm", handle.getName());
		// With no handle and a texture outside the list, update must keep the texture as given and
		// write the default CADRE type.
		Piece2D plain = new Piece2D(ModelProvider.getDesigns().get(0), new MechanicDesignElmentImpl(), facade.getMaterialType().getMaterial(), "textures/autre.png");
		new FacadeConfigComposite(shell, plain, null).update();
		assertEquals("CADRE", plain.getMechanicDesignElementDefinition().getFacadeType().getKey());
		assertEquals("textures/autre.png", plain.getMaterialType().getTexture());
	}

	@Test
	void facadeTypeFallsBackFromElementToParameterToSimple() {
		MechanicDesignElmentImpl typed = new MechanicDesignElmentImpl();
		typed.setFacadeType(ModelProvider.getTypeDef("FACADE_TYPE").getElement("VITREE"));
		// Cases: an element's own type wins; an element without one shows Cadre under design 0 and
		// Simple under design 1.
		Object[][] cases = { { typed, 0, "Vitr\u00e9e" }, { new MechanicDesignElmentImpl(), 0, "Cadre" }, { new MechanicDesignElmentImpl(), 1, "Simple" } };
		for (Object[] c : cases) {
			Composite cell = new Composite(shell, SWT.NONE);
			// Each case gets its own cell, so find sees only that editor's combos.
			new FacadeConfigComposite(cell, new Piece2D(ModelProvider.getDesigns().get((int) c[1]), (MechanicDesignElmentImpl) c[0], ModelProvider.getMaterialTypeByName("Mat"), "textures/chene.png"), null);
			assertEquals(c[2], find(cell, CCombo.class).get(0).getText());
		}
	}

	@Test
	void handleEditorPreselectsAndAppliesInMetres() {
		DoorHandle handle = new DoorHandle();
		handle.setModelId("COQUILLE");
		handle.setMaterial(knobs.get(2));
		HandlerConfigComposite editor = new HandlerConfigComposite(shell, SWT.NONE);
		editor.bind(handle);
		List<CCombo> combos = find(shell, CCombo.class);
		List<Spinner> spinners = find(shell, Spinner.class);
		assertEquals("Coquille", combos.get(0).getText());
		assertEquals("Noir mat", combos.get(1).getText());
		// The spinners hold whole numbers, 96, 30 and 20, while the applied dimension is in
		// metres, so the 40 set below becomes 0.04.
		assertEquals(List.of(96, 30, 20), spinners.stream().map(Spinner::getSelection).toList());
		choose(combos.get(0), 0);
		spinners.get(0).setSelection(40);
		// setSelection sends no Modify event, so one is fired by hand for the editor to notice.
		spinners.get(0).notifyListeners(SWT.Modify, new Event());
		List<Object> delivered = new ArrayList<>();
		EventHandler listener = event -> delivered.add(event.getData());
		// Subscribing to HANDLER_CHANGED checks that updateDoorHandle announces the changed handle
		// exactly once.
		listener.subscribe(SceneEvent.HANDLER_CHANGED.name());
		editor.updateDoorHandle();
		// Name, price and preview are expected to come from the catalogue entry of the chosen
		// model, while the material chosen earlier is kept.
		DoorHandle model = zaldalix.provider.FacadeHandleProvider.getInstance().getHandleById("BOUTON_ROND");
		assertEquals("BOUTON_ROND", handle.getModelId());
		assertEquals("Bouton rond", handle.getName());
		assertEquals(4.5, handle.getPrice());
		assertEquals(model.getPreviewPath(), handle.getPreviewPath());
		assertEquals("Noir mat", handle.getMaterial().getName());
		assertEquals("(0.04,0.03,0.025)", handle.getDimension().toString());
		assertEquals(List.of(handle), delivered);
	}

	@Test
	void scenePreferencesWizardAppliesRefreshesAndSaves() throws Exception {
		var scene = ProjectManager.getManager().getCurrentScene();
		// The anonymous subclass exposes the protected finishPressed, so the test can press Finish
		// without a click.
		var dialog = new WizardDialog(shell, new SceneConfigWizard()) {
			void finish() {
				finishPressed();
			}
		};
		// A non-blocking open returns at once, letting the test drive the dialog's widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		CCombo models = find(dialog.getShell(), CCombo.class).get(0);
		// Takes the entry after the current one, wrapping to 0 at the end, so the choice differs
		// whenever there are at least two; with 4 entries and index 3 selected, (3 + 1) % 4 is 0.
		int other = (models.getSelectionIndex() + 1) % models.getItemCount();
		// Relies on the combo listing handles in the provider's order.
		String chosen = zaldalix.provider.FacadeHandleProvider.getInstance().getHandlers().get(other).getModelId();
		choose(models, other);
		dialog.finish();
		assertEquals(chosen, scene.getPreferences().getDoorHandle().getModelId());
		// Finish must also mark the scene for refresh and write the handle model into the
		// preferences file named by dressing.preferences.
		assertTrue(scene.requireRefresh);
		Properties saved = new Properties();
		try (FileReader reader = new FileReader(System.getProperty("dressing.preferences"))) {
			saved.load(reader);
		}
		assertEquals(chosen, saved.getProperty("handle.model"));
	}
}
