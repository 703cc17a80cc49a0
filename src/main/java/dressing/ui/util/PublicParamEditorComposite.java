/*
 * Builds the editing widgets for one MechanicPublicParam inside a parent Composite and records
 * user edits. A non-empty default value gets a numeric text field, a typedef keyed "BOOLEAN" gets
 * a check box, and any other typedef gets a read-only combo. A "Modifiable" check box is added in
 * every case. Each user change puts the param and this editor into the shared dirtyParams map, so
 * the owner can later call updateValues to copy widget state back into the param. setValues goes
 * the other way, loading a param into the widgets.
 */
package dressing.ui.util;

import java.util.Map;
import java.util.Objects;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import param.MechanicPublicParam;
import param.TypeDefElement;

public class PublicParamEditorComposite {

	private Text text;//for double types
	private Button button;//for booleans
	private Button buttonChangeable;//all params
	private Control control;
	private ComboViewer comboViewer;
	private MechanicPublicParam param;
	/**
	 * The map is owned by the caller and shared among editors. It is keyed by param, so repeated
	 * edits of one param overwrite a single entry.
	 */
	private Map<MechanicPublicParam, PublicParamEditorComposite> dirtyParams;

	public PublicParamEditorComposite(Composite cp, int style, MechanicPublicParam param, final Map<MechanicPublicParam, PublicParamEditorComposite> dirtyParams, boolean showLabel) {
		this.dirtyParams = dirtyParams;
		this.param = param;
		// With labels shown, the check box carries its own text and spans two columns to take the
		// label's cell. That keeps row width equal: label, text and Modifiable use 3 cells, and
		// box (2) plus Modifiable (1) also use 3.
		int nbcol = 2;
		if (!showLabel) {
			nbcol = 1;
		}

		if (param.getDefaultvalue() != null && !param.getDefaultvalue().isEmpty()) {

			if (showLabel) {
				Label lblName = new Label(cp, SWT.WRAP);
				lblName.setText(Objects.toString(param.getUserlabel(), ""));
				GridData gd = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
				lblName.setLayoutData(gd);
			}
			// control is set only inside these branches. A parameter matching neither branch
			// leaves it null, but the "Modifiable" box is still created.
			text = NumberField.createNumberField(cp, SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			text.setText(this.param.getDefaultvalue());
			this.control = text;

			// The listener is attached after the initial setText because setText sends a Modify
			// event, which would otherwise mark the param dirty during construction.
			text.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					dirtyParams.put(PublicParamEditorComposite.this.param, PublicParamEditorComposite.this);

				}
			});

		}
		else if (param.getTypedef() != null && param.getTypedefelement() != null) {
			if (param.getTypedef().getKey().contentEquals("BOOLEAN")) {
				this.button = new Button(cp, SWT.CHECK);
				button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, nbcol, 1));
				// Boolean.valueOf yields true only for the key "true", ignoring case; any other
				// key leaves the box unchecked.
				button.setSelection(Boolean.valueOf(param.getTypedefelement().getKey()));
				this.control = button;
				button.addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						dirtyParams.put(PublicParamEditorComposite.this.param, PublicParamEditorComposite.this);

					}

					@Override
					public void widgetDefaultSelected(SelectionEvent e) {

					}
				});
				button.setText(Objects.toString(param.getUserlabel(), ""));
			}
			else {
				if (showLabel) {
					Label lblName = new Label(cp, SWT.WRAP);
					lblName.setText(Objects.toString(param.getUserlabel(), ""));
					GridData gd = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
					lblName.setLayoutData(gd);
				}
				this.comboViewer = new ComboViewer(cp, SWT.READ_ONLY);

				Combo combo = comboViewer.getCombo();
				combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				comboViewer.setContentProvider(TypeDefContentProvider.getInstance());
				comboViewer.setLabelProvider(TypeDefElementLabelProvider.getInstance());
				comboViewer.setInput(param.getTypedef());

				// The initial selection is set before the listener is added, so this programmatic
				// selection does not mark the param dirty.
				comboViewer.setSelection(new StructuredSelection(param.getTypedefelement()), true);
				comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {

					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						dirtyParams.put(PublicParamEditorComposite.this.param, PublicParamEditorComposite.this);

					}
				});
				this.control = comboViewer.getControl();
			}

		}

		this.buttonChangeable = new Button(cp, SWT.CHECK);

		this.buttonChangeable.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		buttonChangeable.setSelection(param.isChangeable());
		buttonChangeable.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				dirtyParams.put(PublicParamEditorComposite.this.param, PublicParamEditorComposite.this);

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		buttonChangeable.setText("Modifiable");

	}

	public Control getControl() {
		return this.control;
	}

	public void updateValues() {
		updateValues(this.param);
	}

	/**
	 * The branch is chosen from the given param, but the values are read from this editor's
	 * widgets. So the param must be of the same kind as the constructor's; otherwise the widget
	 * used here was never created and is null.
	 */
	public void updateValues(MechanicPublicParam param) {
		if (param.getDefaultvalue() != null && !param.getDefaultvalue().isEmpty()) {

			param.setDefaultvalue(this.text.getText());

		}
		else if (param.getTypedef() != null && param.getTypedefelement() != null) {
			if (param.getTypedef().getKey().contentEquals("BOOLEAN")) {
				// The box state becomes "true" or "false" and is looked up as an element key of
				// the typedef.
				param.setTypedefelement(param.getTypedef().getElement(String.valueOf(button.getSelection())));
			}
			else {

				// Takes the first selected element. The combo is read-only and starts with the
				// param's element selected.
				param.setTypedefelement((TypeDefElement) comboViewer.getStructuredSelection().getFirstElement());
			}
		}
		param.setChangeable(this.buttonChangeable.getSelection());

	}

	public void setValues(MechanicPublicParam param, boolean notifyChange) {
		if (param.getDefaultvalue() != null && !param.getDefaultvalue().isEmpty()) {

			this.text.setText(param.getDefaultvalue());

		}
		else if (param.getTypedef() != null && param.getTypedefelement() != null) {
			if (param.getTypedef().getKey().contentEquals("BOOLEAN")) {
				button.setSelection(Boolean.valueOf(param.getTypedefelement().getKey()));
			}
			else {

				comboViewer.setSelection(new StructuredSelection(param.getTypedefelement()), true);
			}
		}
		if (notifyChange) {
			// This marks the editor's own param dirty, not the one passed in.
			this.dirtyParams.put(this.param, this);
		}
		this.buttonChangeable.setSelection(param.isChangeable());
		if (control != null) {
			// Tints the value control green after loading. The Modifiable box keeps its colour,
			// and nothing is tinted when control is null.
			control.setBackground(new Color(0, 255, 20));
		}
	}
}
