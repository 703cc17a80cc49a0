package param;

/**
 * An element built from a design, such as a facade.
 */
public interface MechanicDesignElment {
	/**
	 * One element of a TypeDef, compared by its key and shown by its label.
	 */
	public TypeDefElement getFacadeType();
	public void setFacadeType(TypeDefElement facadeType);
	public void setFacadeTypeFree(boolean free);
}
