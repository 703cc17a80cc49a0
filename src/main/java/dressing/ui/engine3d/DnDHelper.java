package dressing.ui.engine3d;

/**
 * Static and unsynchronised, so only one drag can be tracked at a time.
 */
public class DnDHelper {
	
	// Object currently being dragged, shared between drag source and drop target
	public static Object transferedObject=null;
}
