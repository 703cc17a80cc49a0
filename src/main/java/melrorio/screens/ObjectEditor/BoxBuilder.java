/*
 * Editing tool that drags out a box footprint on the ground plane. touchDown records the start
 * point, each drag rebuilds a preview from start to the pointer, and touchUp builds the final box
 * and delivers it as OBJECT_CREATED through EventDriver. The box covers the drag rectangle and
 * stands on y = 0.
 */
package melrorio.screens.ObjectEditor;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector3;

import dressing.events.Event;
import dressing.events.EventDriver;

import melrorio.object3d.Object3D;
import melrorio.scenes.SceneEvent;

/**
 * A left drag on the ground draws the footprint of a box one metre high; releasing the button
 * builds it and delivers OBJECT_CREATED with its Object3D.
 */
public class BoxBuilder extends DrawableInputProcessor {

	/**
	 * The box is raised by half of this height so that it rests on y = 0.
	 */
	private static final float HEIGHT = 1f;
	private final ModelBuilder builder = new ModelBuilder();
	private final Vector3 start = new Vector3();
	private final Vector3 end = new Vector3();
	private boolean dragging;
	private Object3D preview;

	public BoxBuilder(Camera camera) {
		super(camera);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only a left press whose ray meets the ground starts a drag; end is reset to start, so a
		// release without movement gives a zero-size footprint and no box.
		dragging = button == Buttons.LEFT && groundPoint(screenX, screenY, start);
		end.set(start);
		return dragging;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (!dragging) {
			return false;
		}
		groundPoint(screenX, screenY, end);
		if (preview != null) {
			// Each drag builds a new Model, so the previous preview's model is disposed first.
			preview.model.dispose();
		}
		preview = createBox();
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (!dragging) {
			return false;
		}
		dragging = false;
		groundPoint(screenX, screenY, end);
		// The preview is dropped before the final box is built, so the delivered box has its own
		// model.
		if (preview != null) {
			preview.model.dispose();
			preview = null;
		}
		Object3D box = createBox();
		// createBox returns null when either side is under one centimetre, so a plain click
		// delivers nothing.
		if (box != null) {
			EventDriver.getDriver().deliverEvent(new Event(SceneEvent.OBJECT_CREATED.name(), box));
		}
		return true;
	}

	private Object3D createBox() {
		float width = Math.abs(end.x - start.x);
		float depth = Math.abs(end.z - start.z);
		// A drag from (0,0,0) to (2,0,0.005) has a depth below 0.01 and gives no box.
		if (width < 0.01f || depth < 0.01f) {
			return null;
		}
		Object3D box = new Object3D(builder.createBox(width, HEIGHT, depth, new Material(ColorAttribute.createDiffuse(Color.ORANGE)), Usage.Position | Usage.Normal));
		// Centred on the drag's midpoint: start (0,0,0) and end (2,0,3) give a 2 by 1 by 3 box at
		// (1, 0.5, 1.5). calculateProperties then refreshes the bounds used for picking.
		box.transform.setToTranslation((start.x + end.x) / 2, HEIGHT / 2, (start.z + end.z) / 2);
		box.calculateProperties();
		return box;
	}

	@Override
	public void draw(ModelBatch batch) {
		if (preview != null) {
			batch.render(preview);
		}
	}
}
