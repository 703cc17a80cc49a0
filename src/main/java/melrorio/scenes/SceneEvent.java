package melrorio.scenes;

/**
 * Topics of the events exchanged by the 3D scene and its editors.
 */
public enum SceneEvent {
	/**
	 * Events use name() as their topic, so renaming a constant changes its topic.
	 */
	COPY, HANDLER_CHANGED, OBJECT_CREATED, REMOVE_OBJECT_REQUEST, INSERT_3D_MODEL, OBJECT_SELECTED, BUILD_CUBE, SELECT_OBJECT, MOVE_BTN_PRESSED
}
