/*
 * One choice of a typedef, found by its key and shown by its label.
 */
package param;

public interface TypeDefElement {
	public String getKey();
	public String getLabel();
}
