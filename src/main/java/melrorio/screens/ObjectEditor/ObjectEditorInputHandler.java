/*
 * Routes libGDX input for an object editor by tool: scene events switch one InputMultiplexer
 * between selecting, building boxes and moving objects. Each switch refills the multiplexer with
 * the stage, then the tool's processor, then the camera controller. UI widgets therefore get the
 * first chance at an event, and the camera controller gets what the tool leaves. The constructor
 * subscribes to the three events, processInput installs the multiplexer, and draw lets the last
 * build or move tool render.
 */
package melrorio.screens.ObjectEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

import dressing.events.Event;
import dressing.events.EventHandler;

import melrorio.object3d.Object3D;
import melrorio.scenes.SceneEvent;

import java.util.ArrayList;

public class ObjectEditorInputHandler implements EventHandler {

    private final InputMultiplexer multiplexer;
    private final Stage stage;
    private final ObjectSelector objectSelector;
    private final BoxBuilder boxBuilder;
    private final TargetCamera cameraController;
    private final ObjectMover objectMover;
    /**
     * Tool asked to render in draw(). The build and move modes set it, selection mode leaves it
     * unchanged, and it is null until one of those modes runs.
     */
    private DrawableInputProcessor activeProcesor;

    public ObjectEditorInputHandler(Stage stage, TargetCamera cameraController, ArrayList<Object3D> object3DList) {
        this.stage = stage;
        this.cameraController = cameraController;
        this.objectSelector = new ObjectSelector(cameraController.getCamera(), object3DList);
        this.boxBuilder = new BoxBuilder(cameraController.getCamera());
        this.objectMover = new ObjectMover( cameraController.getCamera());
        // Until the first tool event, input goes only to the stage and then the camera controller.
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(cameraController);
        subscribeToEvent();
    }

    private void subscribeToEvent(){
        this.subscribe(SceneEvent.BUILD_CUBE.name());
        this.subscribe(SceneEvent.SELECT_OBJECT.name());
        this.subscribe(SceneEvent.MOVE_BTN_PRESSED.name());
    }

    @Override
    public void handle(Event event) {
        // valueOf throws IllegalArgumentException for a topic that is not the name of a SceneEvent
        // constant.
        SceneEvent topic = SceneEvent.valueOf(event.getTopic());
        switch (topic) {
            case SELECT_OBJECT -> selectObjects();
            case BUILD_CUBE -> buildCubes();
            case MOVE_BTN_PRESSED -> moveObject();
        }
    }

    private void moveObject() {
        multiplexer.clear();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(objectMover);
        multiplexer.addProcessor(cameraController);
        activeProcesor = objectMover;
    }

    private void selectObjects() {
        multiplexer.clear();
        multiplexer.addProcessor(stage);
        objectSelector.setCamera(cameraController.getCurrentCamera());
        multiplexer.addProcessor(objectSelector);
        multiplexer.addProcessor(cameraController);
    }

    private void buildCubes() {
        boxBuilder.setCamera(cameraController.getCurrentCamera());
        multiplexer.clear();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(boxBuilder);
        multiplexer.addProcessor(cameraController);
        activeProcesor = boxBuilder;
    }

    public void processInput() {
        // This is the same multiplexer the mode switches clear and refill, so once it is
        // installed, later switches take effect without calling this again.
        Gdx.input.setInputProcessor(multiplexer);
    }

    public BoxBuilder getBoxBuilder() {
        return boxBuilder;
    }

    public void draw(ModelBatch batch) {
        if (activeProcesor != null) {
            activeProcesor.draw(batch);
        }
    }

}
