package dressing.events;

/**
 * A message carried by the EventDriver: its topic and its payload.
 */
public class Event {

	/**
	 * The topic selects the handlers in EventDriver, and data is handed to them unchanged.
	 */
	private final String topic;
	private final Object data;

	public Event(String topic, Object data) {
		this.topic = topic;
		this.data = data;
	}

	public String getTopic() {
		return topic;
	}

	public Object getData() {
		return data;
	}
}
