/*
 * Holds a mutable list of material types; callers fill and read the returned list directly, as
 * ResourceManagers does.
 */
package dressing.config.persistence;

import java.util.ArrayList;
import java.util.List;

import param.MaterialType;

public class MaterialTypesGroup {

	private final List<MaterialType> materialTypes = new ArrayList<>();

	public List<MaterialType> getMaterialTypes() {
		return materialTypes;
	}
}
