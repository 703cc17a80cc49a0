/*
 * Builds a top-left row of text buttons, one per editor mode, each publishing its SceneEvent topic
 * through EventDriver. It also tracks the current selection from OBJECT_SELECTED and
 * REMOVE_OBJECT_REQUEST events, so the remove button can name the object to remove. follow holds
 * that selection rule, and ObjectMover shares it.
 */
package melrorio.screens.ObjectEditor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import dressing.events.Event;
import dressing.events.EventDriver;
import dressing.events.EventHandler;

import melrorio.object3d.Object3D;
import melrorio.scenes.SceneEvent;

/**
 * The editor's tool bar: each button delivers the event of its mode, and "Supprimer" asks to remove
 * the selected object.
 */
public class ObjectEditorUILayer extends Table implements EventHandler {

	private final TextButtonStyle style = new TextButtonStyle();
	private Object3D selection;

	public ObjectEditorUILayer() {
		style.font = new BitmapFont();
		style.fontColor = Color.WHITE;
		style.overFontColor = Color.YELLOW;
		top().left();
		addButton("S\u00e9lection", SceneEvent.SELECT_OBJECT);
		addButton("Cube", SceneEvent.BUILD_CUBE);
		addButton("D\u00e9placer", SceneEvent.MOVE_BTN_PRESSED);
		addButton("Supprimer", SceneEvent.REMOVE_OBJECT_REQUEST);
		// Listening to REMOVE_OBJECT_REQUEST lets follow forget an object once its removal is
		// requested.
		subscribe(SceneEvent.OBJECT_SELECTED.name(), SceneEvent.REMOVE_OBJECT_REQUEST.name());
	}

	private void addButton(String text, SceneEvent event) {
		TextButton button = new TextButton(text, style);
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				// Mode buttons send no data; the remove button sends the selection and does
				// nothing when nothing is selected.
				if (event != SceneEvent.REMOVE_OBJECT_REQUEST) {
					EventDriver.getDriver().deliverEvent(new Event(event.name(), null));
				} else if (selection != null) {
					EventDriver.getDriver().deliverEvent(new Event(event.name(), selection));
				}
			}
		});
		add(button).pad(4);
	}

	@Override
	public void handle(Event event) {
		selection = follow(selection, event);
	}

	/** The selection after an OBJECT_SELECTED or a REMOVE_OBJECT_REQUEST event: a removed object is forgotten. */
	static Object3D follow(Object3D selection, Event event) {
		if (SceneEvent.OBJECT_SELECTED.name().equals(event.getTopic())) {
			// OBJECT_SELECTED replaces the selection with its data, which may be null to clear it;
			// data that is not an Object3D fails the cast.
			return (Object3D) event.getData();
		}
		// Any other event clears the selection only when its data is the selected object; removing
		// a different object, or null data while something is selected, keeps the selection.
		return event.getData() == selection ? null : selection;
	}
}
