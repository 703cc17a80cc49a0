/*
 * Builds the SWT editor for one mechanic public parameter straight into the caller's composite,
 * and writes edits back on request. The control depends on the parameter: a non-empty default
 * value gets a numeric text field, a BOOLEAN typedef gets a check box, any other typedef with a
 * current element gets a read-only combo, and anything else adds nothing. Each user edit records
 * this editor in the caller's dirtyParams map, so the caller can later run updateValues on it;
 * setValues pushes values back into the controls.
 */
package dressing.ui;

import dressing.ui.util.NumberField;
import dressing.ui.util.TypeDefContentProvider;
import dressing.ui.util.TypeDefElementLabelProvider;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import param.MechanicPublicParam;
import param.TypeDefElement;

public class PublicParamEditorComposite {
	private Spinner spinner;
	private Text text;
	private Button button;
	private ComboViewer comboViewer;
	
	private MechanicPublicParam param;
	
	private Map<MechanicPublicParam, PublicParamEditorComposite> dirtyParams;
	
	public PublicParamEditorComposite(Composite parent, int style, MechanicPublicParam publicParam, Map<MechanicPublicParam, PublicParamEditorComposite> dirtyParams,boolean isshowlabel) {
		this.dirtyParams = dirtyParams;
		// Two grid columns when a label precedes the control, otherwise one; only the check box
		// uses this, as its horizontal span.
		int nbcol = 2;
		if(!isshowlabel)
			 nbcol = 1;
		
		// A non-empty default value wins over any typedef; updateValues and setValues test the
		// same conditions in the same order, so they reach the control built here.
		if(publicParam.getDefaultvalue()!=null && !publicParam.getDefaultvalue().isEmpty()) {
			if(isshowlabel) {
				Label lblName = new Label(parent, SWT.WRAP);
				lblName.setText(Objects.toString(publicParam.getUserlabel(), ""));
				GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
				gd.widthHint = 150;
				lblName.setLayoutData(gd);				
			}			
			this.param = publicParam;
			NumberField numberfield = new NumberField(parent, SWT.BORDER);
			text = numberfield.getText();
			text.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
			numberfield.setMaximum(1E8);
			numberfield.setContent(Double.valueOf(param.getDefaultvalue()));

			// Added after the initial content is set, so only later edits mark the parameter
			// dirty.
			text.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					dirtyParams.put(param, PublicParamEditorComposite.this);
				}
			});
		}

		else if(publicParam.getTypedef()!=null && publicParam.getTypedefelement()!=null ) {
			if( publicParam.getTypedef().getKey().contentEquals("BOOLEAN")) {
				button = new Button(parent, SWT.CHECK);

				button.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, nbcol, 1));
				// Boolean.valueOf gives true only for the key true in any letter case, so every
				// other key leaves the box unchecked.
				button.setSelection(Boolean.valueOf(publicParam.getTypedefelement().getKey()));
				param = publicParam;

				button.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						dirtyParams.put(param, PublicParamEditorComposite.this);
					}
					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
					}
				});
				// The check box shows the label itself, so no separate Label is made even when
				// isshowlabel is set.
				button.setText(Objects.toString(publicParam.getUserlabel(), ""));
			}
			else {
				if(isshowlabel) {
					Label lblName = new Label(parent, SWT.WRAP);
					lblName.setText(Objects.toString(publicParam.getUserlabel(), ""));
					GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
					gd.widthHint = 150;
					lblName.setLayoutData(gd);					
				}			
				this.param = publicParam;
				comboViewer = new ComboViewer(parent, SWT.READ_ONLY);
				Combo combo = comboViewer.getCombo();
				combo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
				comboViewer.setContentProvider(TypeDefContentProvider.getInstance());
				comboViewer.setLabelProvider(TypeDefElementLabelProvider.getInstance());
				comboViewer.setInput(publicParam.getTypedef());
				comboViewer.setSelection(new StructuredSelection(publicParam.getTypedefelement()), true);

				// JFace setSelection fires selection events, so adding this listener after the
				// initial selection keeps that selection from marking the parameter dirty.
				comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						dirtyParams.put(param, PublicParamEditorComposite.this);
					}
				});
			}


		}
	}
	
	public void updateValues() {
		updateValues(param);
	}

	/**
	 * publicParam must take the same branch as the constructor's parameter, since only that
	 * branch's control was created.
	 */
	public void updateValues(MechanicPublicParam publicParam)  {
		if(publicParam.getDefaultvalue()!=null && !publicParam.getDefaultvalue().isEmpty()) {
			publicParam.setDefaultvalue(text.getText());
		} else if(publicParam.getTypedef()!=null && publicParam.getTypedefelement()!=null) {
			if(publicParam.getTypedef().getKey().contentEquals("BOOLEAN")) {
				// Looks up the element keyed by the text of the check state, true or false,
				// mirroring how the constructor read it.
				publicParam.setTypedefelement(publicParam.getTypedef().getElement(String.valueOf(button.getSelection())));
			} else {
				publicParam.setTypedefelement((TypeDefElement)comboViewer.getStructuredSelection().getFirstElement());
			}
		}
	}

	public void setValues(MechanicPublicParam publicParam, boolean notifyChange)  {		
		if(publicParam.getDefaultvalue()!=null && !publicParam.getDefaultvalue().isEmpty()) {
			text.setText(publicParam.getDefaultvalue());
		} else if(publicParam.getTypedef()!=null && publicParam.getTypedefelement()!=null) {
			if(publicParam.getTypedef().getKey().contentEquals("BOOLEAN")) {
				button.setSelection(Boolean.valueOf(publicParam.getTypedefelement().getKey()));
			} else {
				comboViewer.setSelection(new StructuredSelection(publicParam.getTypedefelement()), true);
			}
		}
		// Text.setText and the combo viewer's setSelection already fire this editor's listeners,
		// so those controls are marked dirty even with notifyChange false; a check box is recorded
		// only here, under this editor's own parameter.
		if(notifyChange)
			dirtyParams.put(param, PublicParamEditorComposite.this);
	}
}
