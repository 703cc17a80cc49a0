/*
 * Supplies a JFace structured viewer with the elements of a TypeDef input, as an array in the
 * list's order, through one shared stateless instance.
 */
package dressing.ui.util;

import org.eclipse.jface.viewers.IStructuredContentProvider;

import param.TypeDef;

/**
 * Gives the elements of a typedef to a viewer.
 */
public class TypeDefContentProvider implements IStructuredContentProvider {

	private static final TypeDefContentProvider instance = new TypeDefContentProvider();

	public static TypeDefContentProvider getInstance() {
		return instance;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input must be a TypeDef, or the cast throws a ClassCastException.
		return ((TypeDef) inputElement).getElements().toArray();
	}
}
