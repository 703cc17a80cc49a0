/*
 * Loads the user's door handle choice from a properties file into a shared ScenePreferences and
 * writes it back. getPreference builds the single instance lazily. Its constructor reads the file
 * when it exists and resolves the handle model through FacadeHandleProvider. It then copies that
 * model's id, name, price and preview into the preferences' handle and applies the stored
 * dimension and knob material. save writes the same three keys back from the handle, so the key
 * names and the x;y;z dimension format must stay the same in both places.
 */
package dressing.config;

import dressing.model.ModelProvider;
import dressing.ui.engine3d.SceneTexture;

import melrorio.object3d.DoorHandle;
import melrorio.scenes.ScenePreferences;
import melrorio.shaders.PbrMaterial;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import zaldalix.provider.FacadeHandleProvider;

/**
 * The user's preferences, kept in the file named by the setting dressing.preferences (by default
 * .dressing/preferences.properties in the home folder): the scene preferences' door handle.
 */
public class UserPreference {

	private static UserPreference preference;
	private final Path file = Path.of(System.getProperty("dressing.preferences", System.getProperty("user.home") + "/.dressing/preferences.properties"));
	private final ScenePreferences scenePreferences = new ScenePreferences();

	private UserPreference() {
		Properties properties = new Properties();
		// A missing file is not an error: each key then falls back to its default, derived from
		// the first handler and the first knob material.
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				properties.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		FacadeHandleProvider handles = FacadeHandleProvider.getInstance();
		// A stored id is looked up as it stands; when the key is absent, the first handler's model
		// id is used.
		DoorHandle model = handles.getHandleById(properties.getProperty("handle.model", handles.getHandlers().get(0).getModelId()));
		DoorHandle handle = scenePreferences.getDoorHandle();
		handle.setModelId(model.getModelId());
		handle.setName(model.getName());
		handle.setPrice(model.getPrice());
		handle.setPreviewPath(model.getPreviewPath());
		// The dimension is three floats joined by semicolons, e.g. 12.0;128.0;30.0 gives x=12,
		// y=128, z=30; fewer than three parts or a non-number throws here.
		String[] size = properties.getProperty("handle.dimension", model.getDimension().x + ";" + model.getDimension().y + ";" + model.getDimension().z).split(";");
		handle.setDimension(Float.parseFloat(size[0]), Float.parseFloat(size[1]), Float.parseFloat(size[2]));
		List<PbrMaterial> knobs = ModelProvider.getMaterialsByCategory(SceneTexture.CATEGORY.KNOBS);
		String material = properties.getProperty("handle.material", knobs.get(0).getName());
		// A stored material name that no knob material has any more falls back to the first knob
		// material instead of failing.
		handle.setMaterial(knobs.stream().filter(m -> m.getName().equals(material)).findFirst().orElse(knobs.get(0)));
	}

	/**
	 * Synchronized, so concurrent first calls read the file and fill the preferences only once.
	 */
	public static synchronized UserPreference getPreference() {
		if (preference == null) {
			preference = new UserPreference();
		}
		return preference;
	}

	public ScenePreferences getScenePreferences() {
		return scenePreferences;
	}

	public void save() {
		DoorHandle handle = scenePreferences.getDoorHandle();
		Properties properties = new Properties();
		properties.setProperty("handle.model", handle.getModelId());
		properties.setProperty("handle.material", handle.getMaterial().getName());
		properties.setProperty("handle.dimension", handle.getDimension().x + ";" + handle.getDimension().y + ";" + handle.getDimension().z);
		try {
			// Creates the folder on the first save; toAbsolutePath gives a relative path a parent.
			Files.createDirectories(file.toAbsolutePath().getParent());
			try (Writer writer = Files.newBufferedWriter(file)) {
				properties.store(writer, "Préférences de l'utilisateur");
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
