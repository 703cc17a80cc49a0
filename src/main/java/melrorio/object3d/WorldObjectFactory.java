package melrorio.object3d;

/**
 * Turns an object of the 3D view into a world object of the scene, placed where it stands.
 */
public class WorldObjectFactory {

	public static WorldObject create(Object3D object) {
		WorldObject worldObject = new WorldObject();
		// The model is shared, but the transform is copied, so later moves of the Object3D leave
		// this object in place.
		worldObject.setModel(new ObjectModel(object.model, object.transform.cpy()));
		worldObject.getRealWorldPosition().set(object.getPosition());
		worldObject.getRealWorldDimension().set(object.getDimension());
		return worldObject;
	}
}
