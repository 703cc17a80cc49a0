/*
 * Shows an editable name field above a grid of the design's public parameters, and keeps the field
 * synchronized with the design's name property. The layout has two columns: the label and text
 * share the first row, and the parameter group spans both columns below. Binding is set up once,
 * at the end of construction, after the text widget exists.
 */
package dressing.ui.design.PublicParam;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.nebula.jface.tablecomboviewer.TableComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import param.MechanicDesign;

public class MechanicDesignComposite extends Composite {

	private DataBindingContext m_bindingContext;

	private MechanicDesign design;
	private Text text;
	PublicParamGroupComposite params;
	private TableComboViewer tableComboViewer;
	private TableComboViewer tableComboViewer_1;

	public MechanicDesignComposite(MechanicDesign design, Composite parent,
			int style) {
		// Vertical scrolling is always added, whatever style the caller passes.
		super(parent, style | SWT.V_SCROLL);
		this.design = design;
		setLayout(new GridLayout(2, false));
		Label lblNom = new Label(this, SWT.NONE);
		lblNom.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false,
				1, 1));
		lblNom.setText("Nom");

		text = new Text(this, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		// The group is built with two columns of its own and fills the remaining rows, growing in
		// both directions.
		params = new PublicParamGroupComposite(this.design.getPublicparamgroup(),2,this,SWT.BORDER);
		params.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		if (design != null) {
			m_bindingContext = initDataBindings();
		}
	}

	/**
	 * An empty override turns off SWT's check against subclassing widget classes.
	 */
	protected void checkSubclass() {
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// The widget value is pushed on every keystroke (Modify) and again when focus leaves the
		// field.
		IObservableValue observeTextTextObserveWidget = WidgetProperties.text(
				SWT.Modify, SWT.FocusOut).observe(text);
		// The name is read and written through the design bean's "name" getter and setter.
		IObservableValue nameDesignObserveValue = BeanProperties.value("name")
				.observe(design);
		// Passing null strategies uses the default update policy in both directions, from text to
		// model and from model to text.
		bindingContext.bindValue(observeTextTextObserveWidget,
				nameDesignObserveValue, null, null);
		return bindingContext;
	}
}
