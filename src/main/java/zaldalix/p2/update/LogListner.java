package zaldalix.p2.update;

/**
 * Receives the messages of an update.
 */
public interface LogListner {
	/**
	 * LoggingProgressMonitor passes only non-null, non-empty names here.
	 */
	public void updateLog(String message);
}
