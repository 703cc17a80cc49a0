/*
 * An immutable choice that pairs a lookup key with the label shown to users, both fixed at
 * construction.
 */
package param.impl;

import param.TypeDefElement;

public class TypeDefElementImpl implements TypeDefElement {

	private final String key;
	private final String label;

	public TypeDefElementImpl(String key, String label) {
		this.key = key;
		this.label = label;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getLabel() {
		return label;
	}
}
