/*
 * A parameter group backed by one growable list; the getter returns that same list, so callers add
 * and remove parameters through it.
 */
package param.impl;

import java.util.ArrayList;
import java.util.List;

import param.MechanicPublicParam;
import param.PublicParamGroup;

public class PublicParamGroupImpl implements PublicParamGroup {

	private final List<MechanicPublicParam> params = new ArrayList<>();

	@Override
	public List<MechanicPublicParam> getMechanicpublicparam() {
		return params;
	}
}
