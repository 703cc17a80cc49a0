/*
 * A named design whose public parameters are grouped and looked up by name.
 */
package param;

public interface MechanicDesign {
	public String getName();
	public void setName(String name);
	public PublicParamGroup getPublicparamgroup();
	public MechanicPublicParam getPublicParam(String name);
}
