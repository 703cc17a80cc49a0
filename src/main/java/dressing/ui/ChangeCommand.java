/*
 * Declares an undoable, verifiable, disposable change; by default getEvent returns a new Event on
 * each call.
 */
package dressing.ui;

import dressing.events.Event;

public interface ChangeCommand {
	public String getID();
	public String getDescription();
	public void redo();
	public void verify();
	public void undo();
	public void dispose();
	
	public default Event getEvent() {
		return new Event("", null);
	}
}
