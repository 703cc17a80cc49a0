package param;

import java.util.List;

/**
 * A closed list of choices, such as the facade types or BOOLEAN.
 */
public interface TypeDef {
	public String getKey();
	public List<TypeDefElement> getElements();
	/**
	 * TypeDefImpl returns the first element with this key, or null.
	 */
	public TypeDefElement getElement(String key);
}
