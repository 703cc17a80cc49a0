/*
 * A ChangeCommand identified by the name of SceneEvent.COPY, with a fixed description; it keeps
 * the default getEvent.
 */
package dressing.ui;

import melrorio.object3d.WorldObject;
import melrorio.scenes.SceneEvent;

public class CopyCommand implements ChangeCommand {

	/**
	 * Resolved once, when the class loads.
	 */
	private static final String ID = SceneEvent.COPY.name();
	private static final String description = "copy command";
	
	private WorldObject source;

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void redo() {
	}

	@Override
	public void verify() {
	}

	@Override
	public void undo() {		
	}

	@Override
	public void dispose() {
	}

}
