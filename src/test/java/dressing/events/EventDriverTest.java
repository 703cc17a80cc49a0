/*
 * Checks that the event driver hands each delivered event only to handlers subscribed to its
 * topic, in delivery order, and that the copy command reports its fixed id, its description and an
 * event with an empty topic and no data.
 */
package dressing.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import dressing.ui.CopyCommand;

class EventDriverTest {

	@Test
	void aHandlerGetsOnlyTheTopicsItSubscribedTo() {
		List<Object> received = new ArrayList<>();
		EventHandler handler = event -> received.add(event.getData());
		handler.subscribe("A", "B");
		EventDriver.getDriver().deliverEvent(new Event("A", 1));
		EventDriver.getDriver().deliverEvent(new Event("C", 2));
		EventDriver.getDriver().deliverEvent(new Event("B", 3));
		// Topic C has no subscriber here, so only the data of A and B arrive, in the order sent.
		assertEquals(List.of(1, 3), received);
	}

	@Test
	void copyCommandAnswersItsContract() {
		CopyCommand command = new CopyCommand();
		assertEquals("COPY", command.getID());
		assertEquals("copy command", command.getDescription());
		assertEquals("", command.getEvent().getTopic());
		assertEquals(null, command.getEvent().getData());
	}
}
