/*
 * Mutable design element that holds a facade type choice and a facadeTypeFree flag, each set on
 * its own; the facade type is null until it is set.
 */
package param.impl;

import param.MechanicDesignElment;
import param.TypeDefElement;

public class MechanicDesignElmentImpl implements MechanicDesignElment {

	private TypeDefElement facadeType;
	private boolean facadeTypeFree;

	@Override
	public TypeDefElement getFacadeType() {
		return facadeType;
	}

	@Override
	public void setFacadeType(TypeDefElement facadeType) {
		this.facadeType = facadeType;
	}

	@Override
	public void setFacadeTypeFree(boolean free) {
		this.facadeTypeFree = free;
	}
}
