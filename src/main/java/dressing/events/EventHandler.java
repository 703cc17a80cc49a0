package dressing.events;

/**
 * Receives the events of the topics it subscribed to through the EventDriver.
 */
public interface EventHandler {

	public void handle(Event event);

	/**
	 * Registers this handler once per topic. Repeats are ignored by the driver.
	 */
	public default void subscribe(String... topics) {
		for (String topic : topics) {
			EventDriver.getDriver().subscribe(topic, this);
		}
	}
}
