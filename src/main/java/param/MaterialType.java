/*
 * Names a kind of material; its name is all it exposes.
 */
package param;

public interface MaterialType {
	public String getName();
}
