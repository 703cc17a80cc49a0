/*
 * Holds one shared manager whose current scene is created on first request from the user's scene
 * preferences, so the preferences file is read at that point if it has not been read before.
 */
package dressing.model;

import dressing.config.UserPreference;

import melrorio.scenes.Scene;

/**
 * The open project and its current scene.
 */
public class ProjectManager {

	public static final ProjectManager instance = new ProjectManager();
	private Scene currentScene;

	public static ProjectManager getManager() {
		return instance;
	}

	/**
	 * Synchronized, so concurrent first calls create only one scene.
	 */
	public synchronized Scene getCurrentScene() {
		if (currentScene == null) {
			currentScene = new Scene(UserPreference.getPreference().getScenePreferences());
		}
		return currentScene;
	}
}
