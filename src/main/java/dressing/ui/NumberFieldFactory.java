/*
 * Wraps a new NumberField under the parent and returns only its Text, with the given layout data
 * already applied.
 */
package dressing.ui;

import dressing.ui.util.NumberField;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class NumberFieldFactory {

	
	public static Text createText(Composite parent, int style, Object layoutData) {
		Text text = new NumberField(parent,style).getText();
		text.setLayoutData(layoutData);
		return text;
	}
}
