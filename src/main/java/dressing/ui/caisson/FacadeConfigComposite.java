/*
 * Edits a facade piece's finish material, texture and facade type, plus its door handle when one
 * is given. The constructor builds a table-combo row for each value and an optional handle group,
 * then bind selects the facade's current values; each combo's listener copies its selection into a
 * field. update writes those fields onto the facade and has the handle configurer apply its own
 * edits, so the facade stays unchanged until update runs.
 */
package dressing.ui.caisson;

import dressing.config.persistence.ResourceManagers;
import dressing.model.ModelProvider;
import dressing.model.Piece2D;
import dressing.ui.engine3d.SceneTexture;
import dressing.ui.engine3d.sceneconfig.HandlerConfigComposite;
import dressing.ui.util.SingleImageItemLabelProvider;
import dressing.ui.util.TypeDefContentProvider;
import dressing.ui.util.TypeDefElementLabelProvider;

import melrorio.object3d.DoorHandle;
import melrorio.shaders.PbrMaterial;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.tablecomboviewer.TableComboViewer;
import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

import param.MaterialType;
import param.MechanicDesignElment;
import param.MechanicPublicParam;
import param.TypeDefElement;
import param.impl.MaterialTypeImpl;
import param.impl.TypeDefElementImpl;

public class FacadeConfigComposite extends Composite {

	/**
	 * The facade piece and optional door handle edited by this composite; handle may be null.
	 */
	private Piece2D facade;
	private DoorHandle handle;
	private PbrMaterial finish;
	private SceneTexture albedoMap;

	private HandlerConfigComposite handleConfigurer;
	private TableComboViewer typeCombo;
	private TableComboViewer albedoMapTCV;
	private TableComboViewer finishTCV;
	
	/**
	 * Latest type and finish picks, written only by the combo listeners and read by update.
	 */
	private TypeDefElementImpl type;
	private MaterialTypeImpl mtlType;
	
	public FacadeConfigComposite(Composite parent, Piece2D piece, DoorHandle doorHandle) {
		super(parent, SWT.NONE);
		this.facade = piece;
		this.handle = doorHandle;
		createControl();
	}

	private void createControl() {
		
		// parent composite
		setLayout(new GridLayout(1, false));
		// main Composite
		Composite mainContainer = new Composite(this, SWT.NONE);
		mainContainer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		// Two columns: each row is a label followed by its combo.
		mainContainer.setLayout(new GridLayout(2, false));
		
		Label lblType  = new Label(mainContainer, SWT.NONE);
		lblType.setText("Type");
		
		typeCombo = new TableComboViewer(mainContainer, SWT.NONE);
		typeCombo.getTableCombo().setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
		typeCombo.setContentProvider(TypeDefContentProvider.getInstance());
		typeCombo.setLabelProvider(TypeDefElementLabelProvider.getInstance());
		// The same FACADE_TYPE typedef supplies the fallback parameter and default that bind looks
		// up.
		typeCombo.setInput(ModelProvider.getTypeDef("FACADE_TYPE"));
		typeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				type = (TypeDefElementImpl) event.getStructuredSelection().getFirstElement();
			}
		});
		
		Label lblTexture = new Label(mainContainer, SWT.NONE);
		lblTexture.setText("Texture");
		// One label provider instance serves both the texture and finish combos.
		SingleImageItemLabelProvider labelProvider = SingleImageItemLabelProvider.getInstance();
		// texture
		albedoMapTCV = new TableComboViewer(mainContainer, SWT.NONE);
		TableCombo albedoMapCV = albedoMapTCV.getTableCombo();
		albedoMapCV.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
		albedoMapTCV.setLabelProvider(labelProvider);
		albedoMapTCV.setContentProvider(ArrayContentProvider.getInstance());
		albedoMapTCV.setInput(ModelProvider.getTextures(SceneTexture.CATEGORY.ELEMENT));
		// Blocks typing, so the texture can only come from the listed entries.
		albedoMapCV.setEditable(false);
		albedoMapTCV.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				albedoMap = (SceneTexture) event.getStructuredSelection().getFirstElement();
			}
		});
		
		
		Label lblFinition = new Label(mainContainer, SWT.NONE);
		lblFinition.setText("Finition");
		//Finish
		finishTCV = new TableComboViewer(mainContainer, SWT.NONE);
		TableCombo finishCV = finishTCV.getTableCombo();
		finishCV.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
		finishTCV.setLabelProvider(labelProvider);
		finishTCV.setContentProvider(ArrayContentProvider.getInstance());
		finishTCV.setInput(ResourceManagers.getIntance().getMaterialTypesGroup().getMaterialTypes());		
		finishTCV.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				mtlType = (MaterialTypeImpl) event.getStructuredSelection().getFirstElement();
			}
		});
		
		Composite handleConfigurerContainer = new Composite(mainContainer, SWT.NONE);
		handleConfigurerContainer.setLayout(new FillLayout(SWT.HORIZONTAL));
		// Spans both columns; it stays empty when no door handle was passed in.
		handleConfigurerContainer.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
		if(handle != null) {
			Group grpPoigne = new Group(handleConfigurerContainer, SWT.NONE);
			grpPoigne.setText("Poign\u00e9e");
			grpPoigne.setLayout(new FillLayout(SWT.HORIZONTAL));
			handleConfigurer = new HandlerConfigComposite(grpPoigne, SWT.NONE);
			// Loads the handle's current settings into the configurer.
			handleConfigurer.bind(handle);
		}
		

		// Runs last because its selections reach the fields only through the listeners registered
		// above.
		bind();
	}

	private void bind() {		

		String mtlName = facade.getMaterialType().getMaterial().getName();
		// A material with no name leaves the finish combo, and so mtlType, unset.
		if(mtlName != null) {
			MaterialType mtlType = ModelProvider.getMaterialTypeByName(mtlName);
			finishTCV.setSelection(new StructuredSelection(mtlType));
		} 
		String albedoMap = facade.getMaterialType().getTexture();
		// No texture, or one unknown to ModelProvider, leaves the texture combo unselected.
		SceneTexture texture = ModelProvider.getTexture(albedoMap);
		if(texture != null) {
			albedoMapTCV.setSelection(new StructuredSelection(texture));
		}

		
		// Facade type falls back in order: the design element's own type, then the FACADE_TYPE
		// public parameter of the design definition, then the typedef's SIMPLE element; for
		// example, with neither of the first two set, SIMPLE is selected. Any exception is printed
		// and leaves the type combo unselected.
		try {
			MechanicDesignElment element = facade.getMechanicDesignElementDefinition();
			TypeDefElement facadeType = element.getFacadeType();
			if(facadeType == null) {				
				MechanicPublicParam paramFacade = facade.getMechanicDesignDefinition().getPublicParam("FACADE_TYPE");
				if(paramFacade != null) {
					facadeType = paramFacade.getTypedefelement();
				}
			}
			if(facadeType == null) {
				facadeType = ModelProvider.getTypeDef("FACADE_TYPE").getElement("SIMPLE");
			}
			typeCombo.setSelection(new StructuredSelection(facadeType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update() {
		// Fields are null unless a selection event fired, as bind's selections do; with no
		// texture selected the facade keeps its own.
		facade.getMaterialType().setMaterial(mtlType);
		if(albedoMap != null) {
			facade.getMaterialType().setTexture(albedoMap.getPath());
		}
		// Stores whatever type the combo last reported, which bind seeded from the fallback chain.
		facade.getMechanicDesignElementDefinition().setFacadeType(type);
		// The free flag is set to true on every update, whatever type was chosen.
		facade.getMechanicDesignElementDefinition().setFacadeTypeFree(true);
		if(handle != null) {
			// The handle configurer keeps its own edits, and they reach the door handle only here.
			handleConfigurer.updateDoorHandle();
		}
	}

}
