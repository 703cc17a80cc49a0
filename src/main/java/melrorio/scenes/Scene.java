package melrorio.scenes;

import melrorio.object3d.WorldObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3D scene: its objects and its preferences; requireRefresh asks for a redraw.
 */
public class Scene {

	public boolean requireRefresh;
	private final ScenePreferences preferences;
	private final List<WorldObject> actors = new ArrayList<>();

	public Scene(ScenePreferences preferences) {
		this.preferences = preferences;
	}

	public ScenePreferences getPreferences() {
		return preferences;
	}

	public List<WorldObject> getActors() {
		return actors;
	}

	public void addActor(WorldObject actor, boolean refresh) {
		actors.add(actor);
		// OR keeps a pending refresh, so adding with false never clears one already asked for.
		requireRefresh |= refresh;
	}
}
