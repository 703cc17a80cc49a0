/*
 * Types into a NumberField's text one insert at a time and checks that inserts breaking the number
 * or its maximum of 100 are refused, and that a comma is taken as a decimal point only once.
 */
package dressing.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class NumberFieldTest {

	@Test
	void typingKeepsTheTextANumberInsideTheBounds() {
		Shell shell = new Shell(Display.getDefault());
		NumberField field = new NumberField(shell, SWT.BORDER);
		field.setMaximum(100);
		Text text = field.getText();
		text.insert("10");
		text.insert("0");
		assertEquals("100", text.getText());
		// Inserting 1 would make 1001, above 100, and a is not a digit, so both inserts leave 100.
		text.insert("1");
		text.insert("a");
		assertEquals("100", text.getText());
		text.setText("");
		// 1,5 is stored as 1.5, and the second separator is refused.
		text.insert("1,5");
		text.insert(",");
		assertEquals("1.5", text.getText());
		assertEquals(1.5, Double.valueOf(text.getText()));
		shell.dispose();
	}
}
