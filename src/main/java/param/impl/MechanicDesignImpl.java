/*
 * A design with a name and one fixed group of public parameters. Renaming fires a name property
 * change to the listeners registered here, and getPublicParam scans the group for a matching name.
 */
package param.impl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import param.MechanicDesign;
import param.MechanicPublicParam;
import param.PublicParamGroup;

/**
 * A design of the library; its name is a bound bean property.
 */
public class MechanicDesignImpl implements MechanicDesign {

	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private String name;
	private final PublicParamGroup publicparamgroup = new PublicParamGroupImpl();

	public MechanicDesignImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		String old = this.name;
		this.name = name;
		// PropertyChangeSupport skips the event when the old and new names are equal and not null,
		// so renaming to the same name notifies nobody.
		changes.firePropertyChange("name", old, name);
	}

	@Override
	public PublicParamGroup getPublicparamgroup() {
		return publicparamgroup;
	}

	@Override
	public MechanicPublicParam getPublicParam(String name) {
		for (MechanicPublicParam param : publicparamgroup.getMechanicpublicparam()) {
			// The first match wins, and no match returns null; a null argument matches nothing,
			// while a parameter with a null name throws here.
			if (param.getName().equals(name)) {
				return param;
			}
		}
		return null;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	@Override
	public String toString() {
		return name;
	}
}
