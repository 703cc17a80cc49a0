/*
 * Edits a door handle's model, color material and dimensions in a dialog-style panel, then writes
 * the choices back to a bound DoorHandle. The left side has a model combo, a material combo and
 * three size spinners, and the right side has an image preview button. bind selects the handle's
 * current model and material. The widget listeners fill the staging fields tmpDoorHandle, mtl and
 * size. updateDoorHandle copies those fields onto the bound handle and announces a HANDLER_CHANGED
 * event. bind must be called before updateDoorHandle, which dereferences the bound handle.
 */
package dressing.ui.engine3d.sceneconfig;

import com.badlogic.gdx.math.Vector3;

import dressing.events.Event;
import dressing.events.EventDriver;
import dressing.model.ModelProvider;
import dressing.ui.engine3d.SceneTexture;
import dressing.ui.util.SingleImageItemLabelProvider;

import melrorio.object3d.DoorHandle;
import melrorio.scenes.SceneEvent;
import melrorio.shaders.PbrMaterial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.tablecomboviewer.TableComboViewer;
import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CBanner;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

import zaldalix.provider.FacadeHandleProvider;

public class HandlerConfigComposite extends Composite implements PropertyChangeListener {
	/**
	 * The handle being edited; it is set by bind and written only by updateDoorHandle.
	 */
	private DoorHandle doorHandle;
	private TableComboViewer tableComboViewer;

	private Spinner widthSpinner;
	private Spinner heightSpinner;
	private Spinner depthSpinner;
	private Button btnPreview;

	private TableComboViewer tcvTexture;
	/**
	 * Holds the spinner values divided by 1000, so a spinner value of 350 becomes 0.35.
	 */
	private final Vector3 size = new Vector3();
	/**
	 * The material chosen in the color combo. Together with tmpDoorHandle, it stays a staged
	 * choice until updateDoorHandle applies it.
	 */
	private PbrMaterial mtl;
	private DoorHandle tmpDoorHandle;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public HandlerConfigComposite(Composite parent,
			int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));

		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true,
				1, 1));
		FillLayout fl_composite = new FillLayout(SWT.HORIZONTAL);
		composite.setLayout(fl_composite);

		CBanner banner = new CBanner(composite, SWT.NONE);
		// Reserves a 300-pixel-wide right area for the preview.
		banner.setRightMinimumSize(new Point(300, 300));
		banner.setRightWidth(300);

		Composite composite_1 = new Composite(banner, SWT.NONE);
		banner.setLeft(composite_1);
		GridLayout gl_composite_1 = new GridLayout(2, false);
		gl_composite_1.marginTop = 80;
		composite_1.setLayout(gl_composite_1);

		Label lblMotif = new Label(composite_1, SWT.NONE);
		lblMotif.setText("Motif");

		tableComboViewer = new TableComboViewer(composite_1, SWT.NONE);
		TableCombo tableCombo = tableComboViewer.getTableCombo();
		tableCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		tableComboViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableComboViewer.setInput(FacadeHandleProvider.getInstance().getHandlers());
		tableCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Keeps the selected catalog handle, refreshes the preview, and loads the handle's
				// dimensions into the spinners.
				tmpDoorHandle = (DoorHandle) tableComboViewer
						.getStructuredSelection().getFirstElement();
				// A new Image is made on every selection; the previous one is disposed once replaced.
				Image previous = btnPreview.getImage();
				btnPreview.setImage(getImage(tmpDoorHandle));
				if (previous != null) {
					previous.dispose();
				}
				updateDimsCompnents(tmpDoorHandle.getDimension());
			}
		});
		

		Label lblCouleur = new Label(composite_1, SWT.NONE);
		lblCouleur.setText("Couleur");

		tcvTexture = new TableComboViewer(composite_1, SWT.NONE);
		TableCombo tcTexture = tcvTexture.getTableCombo();
		tcTexture.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));
		tcvTexture.setContentProvider(ArrayContentProvider.getInstance());
		tcvTexture.setLabelProvider(SingleImageItemLabelProvider.getInstance());
		tcvTexture.setInput(ModelProvider
				.getMaterialsByCategory(SceneTexture.CATEGORY.KNOBS));

		tcvTexture.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				mtl = (PbrMaterial) tcvTexture.getStructuredSelection()
						.getFirstElement();
			}
		});

		Label lblDimension = new Label(composite_1, SWT.NONE);
		lblDimension.setText("Dimensions");
		// An empty cell completes the row, so the spinner row below starts on its own line.
		new Label(composite_1, SWT.NONE);

		Composite composite_4 = new Composite(composite_1, SWT.NONE);
		composite_4.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false,
				true, 2, 1));
		composite_4.setLayout(new RowLayout(SWT.HORIZONTAL));

		Label lblX = new Label(composite_4, SWT.NONE);
		lblX.setText("L:");

		widthSpinner = new Spinner(composite_4, SWT.BORDER);
		// The spinner range is 0 to 1000, so each dimension is limited to 0.0 to 1.0 once divided
		// by 1000.
		widthSpinner.setMaximum(1000);
		widthSpinner.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// For example, a spinner value of 450 sets size.x to 0.45.
				size.x = widthSpinner.getSelection() / 1000f;
			}
		});
		Label lblY = new Label(composite_4, SWT.NONE);
		lblY.setText("H:");

		heightSpinner = new Spinner(composite_4, SWT.BORDER);
		heightSpinner.setMaximum(1000);
		heightSpinner.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				size.y = heightSpinner.getSelection() / 1000f;
			}
		});
		Label lblZ = new Label(composite_4, SWT.NONE);
		lblZ.setText("P:");

		depthSpinner = new Spinner(composite_4, SWT.BORDER);
		depthSpinner.setMaximum(1000);
		depthSpinner.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				size.z  = depthSpinner.getSelection() / 1000f;
			}
		});


		Composite composite_2 = new Composite(banner, SWT.NONE);
		banner.setRight(composite_2);
		composite_2.setSize(400, 400);
		composite_2.setLayout(new GridLayout(1, false));

		btnPreview = new Button(composite_2, SWT.CENTER);
		GridData gd_btnPreview = new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1);
		gd_btnPreview.heightHint = 215;
		btnPreview.setLayoutData(gd_btnPreview);
		// An SWT Image is not freed along with the button, so the last preview is disposed here.
		btnPreview.addDisposeListener(e -> {
			if (btnPreview.getImage() != null) {
				btnPreview.getImage().dispose();
			}
		});

		Composite composite_3 = new Composite(banner, SWT.NONE);
		banner.setBottom(composite_3);
	}

	/**
	 * Finds the catalog entry matching the handle's model id. Setting the selection
	 * programmatically does not fire the widget's selection listener, so the Selection event is
	 * sent explicitly. That updates tmpDoorHandle, the preview and the spinners.
	 */
	public void bind(DoorHandle doorhandle) {
		this.doorHandle = doorhandle;
		DoorHandle handle =  FacadeHandleProvider.getInstance().getHandleById(
				doorHandle.getModelId());
		tableComboViewer
				.setSelection(new StructuredSelection(handle));
		tableComboViewer.getTableCombo().notifyListeners(SWT.Selection, null);

		// Materials are matched by name, not identity, and the first match wins. setSelection
		// notifies the viewer's selection-changed listener, which sets mtl. An exception is
		// printed and leaves the color choice as it was.
		if (doorhandle.getMaterial() != null) {
			try {
				for (PbrMaterial mtlX : ModelProvider
						.getMaterialsByCategory(SceneTexture.CATEGORY.KNOBS)) {
					if (mtlX.getName().equals(
							doorHandle.getMaterial().getName())) {
						tcvTexture.setSelection(new StructuredSelection(mtlX));
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateDoorHandle() {
		// If either the model or the material has not been chosen, nothing is applied and no event
		// is sent.
		if (tmpDoorHandle == null || mtl == null)return;
		doorHandle.setModelId(tmpDoorHandle.getModelId());
		doorHandle.setMaterial(mtl);
		doorHandle.setDimension(size.x, size.y, size.z);
		doorHandle.setName(tmpDoorHandle.getName());
		doorHandle.setPrice(tmpDoorHandle.getPrice());
		
		doorHandle.setPreviewPath(tmpDoorHandle.getPreviewPath());

		// Other listeners learn of the change through this event, which carries the updated
		// handle.
		EventDriver.getDriver().deliverEvent(
				new Event(SceneEvent.HANDLER_CHANGED.name(), doorHandle));
	}

	protected void textureChanged() {
		mtl = (PbrMaterial) tcvTexture.getStructuredSelection()
				.getFirstElement();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	protected Image getImage(DoorHandle doorHandle){
		// Loads the preview file into a new Image that the caller must dispose.
		return new Image(getDisplay(), doorHandle.getPreviewPath());
	}

	protected void updateDimsCompnents(Vector3 dims) {
		// Values are scaled by 1000 and truncated, so 0.4567 becomes 456. Spinner adjusts any
		// value outside 0 to 1000 to fall within that range.
		this.widthSpinner.setSelection((int) (dims.x*1000));
		this.heightSpinner.setSelection((int) (dims.y*1000));
		this.depthSpinner.setSelection((int) (dims.z*1000));
	}
}
