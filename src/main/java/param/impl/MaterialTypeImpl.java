/*
 * Immutable MaterialType whose name is fixed at construction and returned as given.
 */
package param.impl;

import param.MaterialType;

public class MaterialTypeImpl implements MaterialType {

	private final String name;

	public MaterialTypeImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
