/*
 * Lays out one PublicParamComposite per mechanic public parameter of a group in a grid of
 * equal-width columns. Both constructors store the group and then call CreateContents, which reads
 * the column count and the group's parameter list.
 */
package dressing.ui.design.PublicParam;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import param.MechanicDesign;
import param.MechanicPublicParam;
import param.PublicParamGroup;

public class PublicParamGroupComposite extends Composite {
    private MechanicDesign design;
    
	private PublicParamGroup paramGroup;
	/**
	 * Defaults to 3 and is kept by the constructor that takes no column count.
	 */
	private int Nb_COLUMN = 3;
	
	public PublicParamGroupComposite(PublicParamGroup paramGroup, int Nb_COLUMN,  Composite parent , int style ){
		super(parent,style);
		// This must be assigned before CreateContents, because the layout reads the column count
		// when it is built.
		this.Nb_COLUMN=Nb_COLUMN;
		this.paramGroup=paramGroup;
		CreateContents() ;
	}
	
	  public 	PublicParamGroupComposite(PublicParamGroup paramGroup  ,Composite parent, int style) {
		// Here both scroll bars are fixed as the style.
		super(parent, SWT.V_SCROLL|SWT.H_SCROLL);
		this.paramGroup = paramGroup;
		CreateContents();
	}
	
	  
	
	public void CreateContents(){
		GridLayout layout = new GridLayout( Nb_COLUMN,  true);
		this.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.FILL , true , true , 1, 1);

		// Children are added in list order and fill the grid row by row, so with 2 columns, 5
		// parameters take 3 rows.
		for (MechanicPublicParam param : paramGroup.getMechanicpublicparam()) {
			new PublicParamComposite(param, this , SWT.BORDER);
		}
	}
	
	
	public PublicParamGroup getParamGroup() {
		return paramGroup;
	}

	/**
	 * This only replaces the reference and does not rebuild the children created for the previous
	 * group.
	 */
	public void setParamGroup(PublicParamGroup paramGroup) {
		this.paramGroup = paramGroup;
	}
}
