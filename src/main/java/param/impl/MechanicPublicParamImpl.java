/*
 * A public parameter whose name, label and typedef are fixed at construction. Its default value,
 * chosen typedef element and changeable flag can be reset later. The constructor stores every
 * value as given, with no checks.
 */
package param.impl;

import param.MechanicPublicParam;
import param.TypeDef;
import param.TypeDefElement;

public class MechanicPublicParamImpl implements MechanicPublicParam {

	private final String name;
	private final String userlabel;
	private String defaultvalue;
	private final TypeDef typedef;
	private TypeDefElement typedefelement;
	private boolean changeable;

	public MechanicPublicParamImpl(String name, String userlabel, String defaultvalue, TypeDef typedef, TypeDefElement typedefelement, boolean changeable) {
		this.name = name;
		this.userlabel = userlabel;
		this.defaultvalue = defaultvalue;
		this.typedef = typedef;
		this.typedefelement = typedefelement;
		this.changeable = changeable;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUserlabel() {
		return userlabel;
	}

	@Override
	public String getDefaultvalue() {
		return defaultvalue;
	}

	@Override
	public void setDefaultvalue(String value) {
		this.defaultvalue = value;
	}

	@Override
	public TypeDef getTypedef() {
		return typedef;
	}

	@Override
	public TypeDefElement getTypedefelement() {
		return typedefelement;
	}

	@Override
	public void setTypedefelement(TypeDefElement element) {
		// The element is not checked against the typedef, so any TypeDefElement can be set.
		this.typedefelement = element;
	}

	@Override
	public boolean isChangeable() {
		return changeable;
	}

	@Override
	public void setChangeable(boolean changeable) {
		this.changeable = changeable;
	}
}
