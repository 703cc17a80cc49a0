package melrorio.screens.ObjectEditor;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.math.Vector3;

/**
 * Orbits the camera around its centre with the right button, pans with the middle one and zooms
 * with the wheel; the left button is left to the editing tools.
 */
public class TargetCamera extends CameraInputController {

	public TargetCamera(Camera camera, Vector3 center) {
		super(camera);
		rotateButton = Buttons.RIGHT;
		translateButton = Buttons.MIDDLE;
		// Called after the buttons are set; the camera shifts by the distance from the default
		// target to center.
		setOrbitCenter(center);
	}

	public Camera getCamera() {
		return camera;
	}

	public Camera getCurrentCamera() {
		return camera;
	}

	/** Moves the centre of the orbit, and the camera with it. */
	public void setOrbitCenter(Vector3 center) {
		// Moving the camera by the same shift as the target keeps its offset and view direction.
		camera.position.add(center.x - target.x, center.y - target.y, center.z - target.z);
		target.set(center);
		camera.lookAt(target);
		camera.update();
	}
}
