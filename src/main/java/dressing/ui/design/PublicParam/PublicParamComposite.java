package dressing.ui.design.PublicParam;

import dressing.ui.PublicParamEditorComposite;

import java.util.HashMap;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import param.MechanicPublicParam;

/**
 * One cell of the parameter grid: the editor of a parameter, whose edits are written to it at once;
 * an emptied number field keeps the last number, so that the number branch stays open.
 */
public class PublicParamComposite extends Composite {

	public PublicParamComposite(MechanicPublicParam param, Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		// Overriding put makes each registration of an editor write its current values into the
		// param.
		new PublicParamEditorComposite(this, style, param, new HashMap<>() {
			@Override
			public PublicParamEditorComposite put(MechanicPublicParam key, PublicParamEditorComposite value) {
				// The value before the update is kept. If the update empties a non-empty value, it
				// is restored, so a cleared field showing 600 leaves 600.
				String before = key.getDefaultvalue();
				value.updateValues(key);
				if (before != null && !before.isEmpty() && key.getDefaultvalue().isEmpty()) {
					key.setDefaultvalue(before);
				}
				return super.put(key, value);
			}
		}, true);
	}
}
