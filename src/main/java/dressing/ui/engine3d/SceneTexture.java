package dressing.ui.engine3d;

/**
 * A texture of the catalogue, its image on the class path.
 */
public class SceneTexture {

	/**
	 * ScreensExample uses ELEMENT for the facade's texture and KNOBS for handle materials.
	 */
	public enum CATEGORY {
		ELEMENT, KNOBS
	}

	private final String name;
	private final String path;
	private final CATEGORY category;

	public SceneTexture(String name, String path, CATEGORY category) {
		this.name = name;
		this.path = path;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	/**
	 * SingleImageItemLabelProvider opens this with "/" prepended, so it is taken from the class
	 * path root.
	 */
	public String getPath() {
		return path;
	}

	public CATEGORY getCategory() {
		return category;
	}
}
