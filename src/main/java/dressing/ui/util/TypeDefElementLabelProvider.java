/*
 * Shows each element of a JFace viewer as the label of its TypeDefElement, through one shared
 * instance; an element of any other type fails the cast.
 */
package dressing.ui.util;

import org.eclipse.jface.viewers.LabelProvider;

import param.TypeDefElement;

/**
 * Shows a typedef element by its label.
 */
public class TypeDefElementLabelProvider extends LabelProvider {

	private static final TypeDefElementLabelProvider instance = new TypeDefElementLabelProvider();

	public static TypeDefElementLabelProvider getInstance() {
		return instance;
	}

	@Override
	public String getText(Object element) {
		return ((TypeDefElement) element).getLabel();
	}
}
