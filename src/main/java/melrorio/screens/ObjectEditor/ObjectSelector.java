/*
 * On each left press, picks the object whose bounding box the camera's pick ray hits nearest the
 * eye. It passes that object, or null when nothing is hit, to ObjectEditorController.setSelection.
 * It reads the shared objects list as it stands and consumes every left press.
 */
package melrorio.screens.ObjectEditor;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;

import melrorio.object3d.Object3D;

import java.util.List;

/**
 * A left click selects the nearest object under the pointer, or clears the selection.
 */
public class ObjectSelector extends InputAdapter {

	private Camera camera;
	private final List<Object3D> objects;

	public ObjectSelector(Camera camera, List<Object3D> objects) {
		this.camera = camera;
		this.objects = objects;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (button != Buttons.LEFT) {
			return false;
		}
		Ray ray = camera.getPickRay(screenX, screenY);
		Vector3 hit = new Vector3();
		Object3D nearest = null;
		float distance = Float.MAX_VALUE;
		for (Object3D object : objects) {
			// Squared distances keep the order without a square root; because the test is strict,
			// the earlier object wins a tie.
			if (Intersector.intersectRayBounds(ray, object.getBounds(), hit) && ray.origin.dst2(hit) < distance) {
				distance = ray.origin.dst2(hit);
				nearest = object;
			}
		}
		ObjectEditorController.setSelection(nearest);
		return true;
	}
}
