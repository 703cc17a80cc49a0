package melrorio.object3d;

import com.badlogic.gdx.math.Vector3;

/**
 * An object of a scene: its model, and its centre and size in the scene, in metres.
 */
public class WorldObject {

	private ObjectModel model;
	private boolean requireRefrech;
	/**
	 * Final, and returned by the getters themselves; callers set them in place, as
	 * WorldObjectFactory does.
	 */
	private final Vector3 realWorldPosition = new Vector3();
	private final Vector3 realWorldDimension = new Vector3();

	public ObjectModel getModel() {
		return model;
	}

	public void setModel(ObjectModel model) {
		this.model = model;
	}

	public boolean isRequireRefrech() {
		return requireRefrech;
	}

	public void setRequireRefrech(boolean requireRefrech) {
		this.requireRefrech = requireRefrech;
	}

	public Vector3 getRealWorldPosition() {
		return realWorldPosition;
	}

	public Vector3 getRealWorldDimension() {
		return realWorldDimension;
	}
}
