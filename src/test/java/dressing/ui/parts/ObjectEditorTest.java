/*
 * Drives the object editor inside a real GdxPart on an SWT shell, with both tests sharing one part
 * and the project's current scene. Work that touches the libGDX application is posted to its
 * thread through onGl, while the test thread keeps the SWT event loop running until the result
 * arrives. Events reach the controller through the event driver by topic name, as the UI sends
 * them, and scene changes are measured as the actors appended between two counts.
 */
package dressing.ui.parts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import dressing.events.Event;
import dressing.events.EventDriver;
import dressing.events.EventHandler;
import dressing.model.ProjectManager;

import melrorio.object3d.GeometryObject;
import melrorio.object3d.Object3D;
import melrorio.object3d.WorldObject;
import melrorio.scenes.Scene;
import melrorio.scenes.SceneEvent;
import melrorio.screens.ObjectEditor.BoxBuilder;
import melrorio.screens.ObjectEditor.ObjectEditorController;
import melrorio.screens.ObjectEditor.ObjectMover;
import melrorio.screens.ObjectEditor.ObjectSelector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A fixed order, because both tests work on the same static part, and the second changes tools and
 * selection after the first has run.
 */
@TestMethodOrder(OrderAnnotation.class)
class ObjectEditorTest {

	static Shell shell;
	static GdxPart part;
	/**
	 * Objects put back by the controller are appended to this scene's actors.
	 */
	final Scene scene = ProjectManager.getManager().getCurrentScene();

	@BeforeAll
	static void open() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		part = new GdxPart();
		part.createPart(shell);
		shell.open();
		CompletableFuture<Object> ready = new CompletableFuture<>();
		// Pumps SWT events for up to 30 seconds until the part has created its controller; ready
		// is never completed, so pump only waits 10 ms when no event is pending.
		for (long end = System.currentTimeMillis() + 30000; part.controller == null && System.currentTimeMillis() < end;) {
			pump(ready);
		}
	}

	@AfterAll
	static void close() {
		part.dispose();
		shell.dispose();
	}

	static void pump(CompletableFuture<?> future) {
		// readAndDispatch returns false when no event was waiting; the timed get then waits up to
		// 10 ms, or less if the future finishes, and its TimeoutException is swallowed.
		if (!Display.getDefault().readAndDispatch()) {
			try {
				future.get(10, java.util.concurrent.TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				// not yet done
			}
		}
	}

	/**
	 * The calling thread keeps dispatching SWT events until the job finishes on the libGDX thread;
	 * join rethrows a failure wrapped in a CompletionException.
	 */
	static <T> T onGl(Callable<T> job) {
		CompletableFuture<T> future = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				future.complete(job.call());
			} catch (Throwable t) {
				future.completeExceptionally(t);
			}
		});
		while (!future.isDone()) {
			pump(future);
		}
		return future.join();
	}

	static void deliver(SceneEvent event, Object data) {
		EventDriver.getDriver().deliverEvent(new Event(event.name(), data));
	}

	@Test
	@Order(1)
	void editorLoadsAnObjectBuildsABoxAndPutsBothBackInTheScene() {
		// A 2 by 2 square footprint from (2,1) to (4,3), placed at (3,1,2) with size 2 on each
		// axis.
		GeometryObject object = new GeometryObject(List.of(new Vector2(2, 1), new Vector2(4, 1), new Vector2(4, 3), new Vector2(2, 3)));
		object.getRealWorldPosition().set(3, 1, 2);
		object.getRealWorldDimension().set(2, 2, 2);
		List<Vector3> built = new ArrayList<>();
		// Keeps a copy of each created box's position at the moment OBJECT_CREATED is delivered.
		EventHandler boxes = event -> built.add(((Object3D) event.getData()).getPosition().cpy());
		boxes.subscribe(SceneEvent.OBJECT_CREATED.name());
		int before = scene.getActors().size();
		onGl(() -> {
			part.controller.setObject(object);
			deliver(SceneEvent.BUILD_CUBE, null);
			InputProcessor input = Gdx.input.getInputProcessor();
			// A drag from the view centre to 80 pixels right and 60 down, which the box builder
			// selected by BUILD_CUBE turns into one box.
			int x = Gdx.graphics.getWidth() / 2;
			int y = Gdx.graphics.getHeight() / 2;
			input.touchDown(x, y, 0, Buttons.LEFT);
			input.touchDragged(x + 80, y + 60, 0);
			input.touchUp(x + 80, y + 60, 0, Buttons.LEFT);
			part.controller.addObjectsToScene();
			return null;
		});
		// The loaded object keeps its real-world position and size, and the box lands at its own
		// position offset by the object's (3,1,2).
		List<WorldObject> added = scene.getActors().subList(before, scene.getActors().size());
		assertEquals(2, added.size());
		assertEquals(1, built.size());
		assertTrue(added.get(0).getRealWorldPosition().epsilonEquals(new Vector3(3, 1, 2), 1e-4f));
		assertTrue(added.get(0).getRealWorldDimension().epsilonEquals(new Vector3(2, 2, 2), 1e-4f));
		assertTrue(added.get(1).getRealWorldPosition().epsilonEquals(built.get(0).add(3, 1, 2), 1e-4f));
	}

	@Test
	@Order(2)
	void modesRemovalInsertionAndUnknownTopics() throws Exception {
		// Private fields are read by reflection; selection is static, hence get(null).
		Field selection = ObjectEditorController.class.getDeclaredField("selection");
		selection.setAccessible(true);
		Field uiLayer = ObjectEditorController.class.getDeclaredField("uiLayer");
		uiLayer.setAccessible(true);
		onGl(() -> {
			InputMultiplexer input = (InputMultiplexer) Gdx.input.getInputProcessor();
			// Each tool topic must leave three processors with the tool's processor second; Map.of
			// has no fixed iteration order, which does not matter as each check stands alone.
			Map.of(SceneEvent.SELECT_OBJECT, ObjectSelector.class, SceneEvent.BUILD_CUBE, BoxBuilder.class, SceneEvent.MOVE_BTN_PRESSED, ObjectMover.class).forEach((event, tool) -> {
				deliver(event, null);
				assertEquals(3, input.size());
				assertInstanceOf(tool, input.getProcessors().get(1));
			});
			// Counts how many actors a plain addObjectsToScene adds now, as the baseline for the
			// insertion check at the end.
			int before = scene.getActors().size();
			part.controller.addObjectsToScene();
			int objects = scene.getActors().size() - before;
			Object3D box = new Object3D(new ModelBuilder().createBox(1, 1, 1, new Material(), Usage.Position | Usage.Normal));
			deliver(SceneEvent.OBJECT_CREATED, box);
			ObjectEditorController.setSelection(box);
			// Removing the selected object must clear the static selection.
			deliver(SceneEvent.REMOVE_OBJECT_REQUEST, box);
			assertNull(selection.get(null));
			deliver(SceneEvent.MOVE_BTN_PRESSED, null);
			// With nothing selected, the mover is expected not to consume a touch.
			assertFalse(input.getProcessors().get(1).touchDown(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0, Buttons.LEFT));
			// Toggling the fourth child of the UI table with nothing selected must send no removal
			// request.
			List<Object> removals = new ArrayList<>();
			((EventHandler) event -> removals.add(event.getData())).subscribe(SceneEvent.REMOVE_OBJECT_REQUEST.name());
			((Button) ((Table) uiLayer.get(part.controller)).getChildren().get(3)).toggle();
			assertEquals(List.of(), removals);
			// A payload that is not a model is expected to be ignored, while the box's model is
			// inserted, adding exactly one actor beyond the baseline.
			deliver(SceneEvent.INSERT_3D_MODEL, "pas un mod\u00e8le");
			deliver(SceneEvent.INSERT_3D_MODEL, box.model);
			before = scene.getActors().size();
			part.controller.addObjectsToScene();
			assertEquals(objects + 1, scene.getActors().size() - before);
			// A topic matching no scene event makes handle throw IllegalArgumentException.
			assertThrows(IllegalArgumentException.class, () -> part.controller.handle(new Event("INCONNU", null)));
			return null;
		});
	}
}
