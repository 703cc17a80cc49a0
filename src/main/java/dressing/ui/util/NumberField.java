/*
 * Wraps an SWT Text so that edits keep it a number between minimum and maximum. A Verify listener
 * on the Text normalises each insertion by dropping spaces and turning commas into dots, and
 * refuses other characters and a second dot. It then parses the text the edit would produce and
 * vetoes it when that value is out of range. Typing never updates content; only setContent writes
 * it, together with the shown text.
 */
package dressing.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public final class NumberField {

	/**
	 * These defaults of plus and minus 100000000 apply to every field made through
	 * createNumberField, because that method gives callers no handle for changing them.
	 */
	double maximum = 100000000;
	double minimum = -100000000;
	double content = 0;
	private Text text;

	public Text getText() {
		return text;
	}

	public double getMaximum() {
		return maximum;
	}

	public void setMaximum(double maximum) {
		this.maximum = maximum;
	}

	public double getMinimum() {
		return minimum;
	}

	public void setMinimum(double minimum) {
		this.minimum = minimum;
	}

	public double getContent() {
		return content;
	}

	public void setContent(double content) {
		this.content = content;
		this.text.setText(String.valueOf(content));
	}

	public NumberField(Composite comp, int style) {
		text = ConvertTextToNumberField(comp, style);
	}

	public Text ConvertTextToNumberField(Composite comp, int style) {
		text = new Text(comp, style);
		text.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event event) {
				try {
					String string = event.text.replace(" ", "").replace(",", ".");
					event.text = string;

					char[] chars = new char[string.length()];
					string.getChars(0, chars.length, chars, 0);

					// This checks the whole current text, so replacing a selection that holds the
					// dot is still refused when the insertion has a dot. For example, pasting
					// "2.5" over all of "1.5" is rejected.
					if (getText().getText().contains(".")) {
						if (string.contains(".") || string.contains(",")) {
							event.doit = false;
							return;
						}
					}

					for (int i = 0; i < chars.length; i++) {
						// A minus is allowed only at index 0 of the inserted piece; whether it
						// lands at the start of the field is left to the parse below.
						if (!('0' <= chars[i] && chars[i] <= '9') && chars[i] != '.' && chars[i] != ',' && !(i == 0 && chars[i] == '-')) {
							event.doit = false;
							return;
						}
					}
					// The text the field would hold after the edit. An empty one makes parseDouble
					// throw; the generic catch below then leaves doit unchanged, so the edit is accepted.
					String newText = text.getText().substring(0, event.start) + string + text.getText().substring(event.end);
					if (Double.parseDouble(newText) < getMinimum())
						event.doit = false;
					text.setData(Double.parseDouble(newText));
					if (((Double) text.getData() > getMaximum()) || ((Double) text.getData() < getMinimum())) {
						event.doit = false;
					}

				} catch (StringIndexOutOfBoundsException stringIndexOutOfBoundsException) {
					event.doit = false;
					System.out.println(stringIndexOutOfBoundsException.getMessage());
					stringIndexOutOfBoundsException.addSuppressed(stringIndexOutOfBoundsException);
				} catch (Exception exception) {
					// Other exceptions leave doit true, so the edit goes through. An example is
					// the NumberFormatException raised when the field would hold just "-" or ".";
					// this is what lets partial numbers be typed.
					System.out.println(exception.getMessage());
				}
			}
		});
		return text;
	}

	public static Text createNumberField(Composite comp, int style) {
		return new NumberField(comp, style).getText();
	}

}
