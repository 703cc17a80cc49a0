/*
 * Builds, on first use, one shared list of door handles from the "handles" array of the model
 * catalogue, one handle per entry, and serves it whole or by model id. Each entry supplies id,
 * name, price, a preview turned into a file path, and a dimension of three numbers.
 */
package zaldalix.provider;

import com.badlogic.gdx.utils.JsonValue;

import dressing.model.ModelProvider;

import melrorio.object3d.DoorHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The handle catalogue; each preview is copied to a file, as SWT images are read from files.
 */
public class FacadeHandleProvider {

	private static FacadeHandleProvider instance;
	private final List<DoorHandle> handlers = new ArrayList<>();

	/**
	 * A dimension array shorter than three throws ArrayIndexOutOfBoundsException and aborts
	 * construction, so getInstance leaves instance null and tries again on the next call.
	 */
	private FacadeHandleProvider() {
		for (JsonValue entry : ModelProvider.catalogue().get("handles")) {
			DoorHandle handle = new DoorHandle();
			handle.setModelId(entry.getString("id"));
			handle.setName(entry.getString("name"));
			handle.setPrice(entry.getDouble("price"));
			handle.setPreviewPath(ModelProvider.toFilePath(entry.getString("preview")));
			float[] dimension = entry.get("dimension").asFloatArray();
			handle.setDimension(dimension[0], dimension[1], dimension[2]);
			handlers.add(handle);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build the catalogue only once.
	 */
	public static synchronized FacadeHandleProvider getInstance() {
		if (instance == null) {
			instance = new FacadeHandleProvider();
		}
		return instance;
	}

	/**
	 * Returns the provider's own list, not a copy.
	 */
	public List<DoorHandle> getHandlers() {
		return handlers;
	}

	public DoorHandle getHandleById(String modelId) {
		// Returns the first match in catalogue order, or null when no handle has that id.
		return handlers.stream().filter(h -> h.getModelId().equals(modelId)).findFirst().orElse(null);
	}
}
