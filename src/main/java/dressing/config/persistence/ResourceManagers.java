/*
 * Builds, once and lazily, the group of material types named in the catalogue's materialTypes
 * array, each wrapped in a MaterialTypeImpl. getIntance is synchronized, so the group is filled a
 * single time.
 */
package dressing.config.persistence;

import com.badlogic.gdx.utils.JsonValue;

import dressing.model.ModelProvider;

import param.impl.MaterialTypeImpl;

/**
 * Holds the finishes (material types) of the catalogue.
 */
public class ResourceManagers {

	private static ResourceManagers instance;
	private final MaterialTypesGroup materialTypesGroup = new MaterialTypesGroup();

	private ResourceManagers() {
		// Each array entry must be a string; the list keeps catalogue order.
		for (JsonValue name : ModelProvider.catalogue().get("materialTypes")) {
			materialTypesGroup.getMaterialTypes().add(new MaterialTypeImpl(name.asString()));
		}
	}

	public static synchronized ResourceManagers getIntance() {
		if (instance == null) {
			instance = new ResourceManagers();
		}
		return instance;
	}

	public MaterialTypesGroup getMaterialTypesGroup() {
		return materialTypesGroup;
	}
}
