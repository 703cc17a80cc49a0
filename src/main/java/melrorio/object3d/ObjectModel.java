package melrorio.object3d;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Matrix4;

/**
 * The 3D model of a world object and the transform that places it, if any.
 */
public class ObjectModel {

	private final Model model;
	/**
	 * Stored as given. WorldObjectFactory passes a copy, so moving the source instance later
	 * leaves this unchanged.
	 */
	private final Matrix4 transform;

	public ObjectModel(Model model, Matrix4 transform) {
		this.model = model;
		this.transform = transform;
	}

	public Model getModel() {
		return model;
	}

	public Matrix4 getTransform() {
		return transform;
	}
}
