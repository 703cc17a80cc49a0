package param;

/**
 * A parameter of a design shown to the user: a number (default value) or a choice of a typedef.
 */
public interface MechanicPublicParam {
	public String getName();
	public String getUserlabel();
	public String getDefaultvalue();
	/**
	 * The value is kept as a string even for numbers.
	 */
	public void setDefaultvalue(String value);
	public TypeDef getTypedef();
	public TypeDefElement getTypedefelement();
	public void setTypedefelement(TypeDefElement element);
	public boolean isChangeable();
	public void setChangeable(boolean changeable);
}
