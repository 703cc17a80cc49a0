package melrorio.screens.ObjectEditor;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;

/**
 * An editing tool: it takes the pointer on the ground (y = 0) and draws what it is doing.
 */
public abstract class DrawableInputProcessor extends InputAdapter {

	/**
	 * Normal +Y at distance 0 gives the plane y = 0.
	 */
	private static final Plane GROUND = new Plane(Vector3.Y, 0);
	protected Camera camera;

	protected DrawableInputProcessor(Camera camera) {
		this.camera = camera;
	}

	/**
	 * groundPoint reads this camera on every call, so a new camera takes effect on the next event.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	/** The point of the ground under the pointer, false when the pointer is above the horizon. */
	protected boolean groundPoint(int screenX, int screenY, Vector3 point) {
		return Intersector.intersectRayPlane(camera.getPickRay(screenX, screenY), GROUND, point);
	}

	public abstract void draw(ModelBatch batch);
}
