/*
 * A publish-subscribe bus held in one static instance: subscribe records handlers per topic and
 * ignores a handler already listed for that topic. deliverEvent calls them in subscription order.
 */
package dressing.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single event bus of the program: delivers each event to the handlers subscribed to its topic.
 */
public class EventDriver {

	private static final EventDriver driver = new EventDriver();
	private final Map<String, List<EventHandler>> handlers = new HashMap<>();

	public static EventDriver getDriver() {
		return driver;
	}

	public synchronized void subscribe(String topic, EventHandler handler) {
		List<EventHandler> list = handlers.computeIfAbsent(topic, t -> new ArrayList<>());
		if (!list.contains(handler)) {
			list.add(handler);
		}
	}

	public void deliverEvent(Event event) {
		List<EventHandler> list;
		synchronized (this) {
			// The list is copied under the lock and the handlers run outside it, so a handler may
			// subscribe during delivery; a new handler gets only later events. An unknown topic
			// gives an empty copy.
			list = new ArrayList<>(handlers.getOrDefault(event.getTopic(), List.of()));
		}
		for (EventHandler handler : list) {
			handler.handle(event);
		}
	}
}
