/*
 * A typedef backed by one live list that callers fill through getElements, with getElement
 * searching that list in order.
 */
package param.impl;

import java.util.ArrayList;
import java.util.List;

import param.TypeDef;
import param.TypeDefElement;

public class TypeDefImpl implements TypeDef {

	private final String key;
	private final List<TypeDefElement> elements = new ArrayList<>();

	public TypeDefImpl(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public List<TypeDefElement> getElements() {
		return elements;
	}

	@Override
	public TypeDefElement getElement(String key) {
		for (TypeDefElement element : elements) {
			// The first element with an equal key wins; no match, or a null key, returns null.
			if (element.getKey().equals(key)) {
				return element;
			}
		}
		return null;
	}
}
