/*
 * Exposes a design's public parameters as one list.
 */
package param;

import java.util.List;

public interface PublicParamGroup {
	public List<MechanicPublicParam> getMechanicpublicparam();
}
