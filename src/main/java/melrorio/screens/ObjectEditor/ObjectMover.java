/*
 * Editing tool that slides the selected object across the ground plane with a left drag. Each step
 * translates the object by the change in ground point and refreshes its bounds. The selection
 * follows OBJECT_SELECTED and REMOVE_OBJECT_REQUEST through ObjectEditorUILayer.follow.
 */
package melrorio.screens.ObjectEditor;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;

import dressing.events.Event;
import dressing.events.EventHandler;

import melrorio.object3d.Object3D;
import melrorio.scenes.SceneEvent;

/**
 * A left drag moves the selected object on the ground.
 */
public class ObjectMover extends DrawableInputProcessor implements EventHandler {

	private final Vector3 last = new Vector3();
	private final Vector3 point = new Vector3();
	private Object3D selection;
	private boolean dragging;

	public ObjectMover(Camera camera) {
		super(camera);
		subscribe(SceneEvent.OBJECT_SELECTED.name(), SceneEvent.REMOVE_OBJECT_REQUEST.name());
	}

	@Override
	public void handle(Event event) {
		selection = ObjectEditorUILayer.follow(selection, event);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// A drag starts only with a left press, an object selected and the pointer over the
		// ground; last becomes the reference point.
		dragging = button == Buttons.LEFT && selection != null && groundPoint(screenX, screenY, last);
		return dragging;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// A pointer off the ground skips the step without updating last, so the next hit is
		// measured from the last good point.
		if (!dragging || !groundPoint(screenX, screenY, point)) {
			return false;
		}
		// Only x and z change: the pointer going from (1,0,1) to (3,0,2) moves the object by
		// (2,0,1).
		selection.transform.trn(point.x - last.x, 0, point.z - last.z);
		selection.calculateProperties();
		last.set(point);
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		boolean wasDragging = dragging;
		dragging = false;
		return wasDragging;
	}

	@Override
	public void draw(ModelBatch batch) {
		if (selection != null) {
			batch.render(selection);
		}
	}
}
