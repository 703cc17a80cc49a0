package melrorio.shaders;

import dressing.ui.engine3d.SceneTexture;

/**
 * A material of the catalogue: its name, the category it belongs to and its albedo texture.
 */
public class PbrMaterial {

	/**
	 * Immutable: every field is final and set once.
	 */
	private final String name;
	/**
	 * Kept as the given string; nothing here loads it.
	 */
	private final String texture;
	private final SceneTexture.CATEGORY category;

	public PbrMaterial(String name, String texture, SceneTexture.CATEGORY category) {
		this.name = name;
		this.texture = texture;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getTexture() {
		return texture;
	}

	public SceneTexture.CATEGORY getCategory() {
		return category;
	}
}
