package melrorio.scenes;

import melrorio.object3d.DoorHandle;

/**
 * Preferences of a scene: the door handle put on its facades.
 */
public class ScenePreferences {

	/**
	 * One handle per scene, changed in place through its setters and never replaced.
	 */
	private final DoorHandle doorHandle = new DoorHandle();

	public DoorHandle getDoorHandle() {
		return doorHandle;
	}
}
