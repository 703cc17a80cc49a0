/*
 * Drives a 3D editing view. It owns a perspective camera, a reference grid, a ModelBatch that
 * sends every renderable through one DiffuseShader, a scene2d UI stage and an input handler, and
 * it reacts to scene events that add, insert or remove Object3D instances. setObject builds a
 * world object's mesh when needed and shifts it to the editor origin, keeping that shift in
 * transform. addObjectsToScene applies the inverse shift to each object, wraps it as a WorldObject
 * and adds it to the current project scene. render draws the grid, objects, selection outline,
 * input decorations and UI each frame.
 */
package melrorio.screens.ObjectEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import dressing.events.Event;
import dressing.events.EventDriver;
import dressing.events.EventHandler;
import dressing.model.ProjectManager;
import dressing.ui.parts.GdxPart;

import melrorio.object3d.GeometryObject;
import melrorio.object3d.Object3D;
import melrorio.object3d.ObjectModel;
import melrorio.object3d.PolygonBuilder;
import melrorio.object3d.WorldObject;
import melrorio.object3d.WorldObjectFactory;
import melrorio.scenes.SceneEvent;
import melrorio.shaders.DiffuseShader;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

public class ObjectEditorController implements EventHandler {

	private WorldObject object;
	private final Matrix4 transform = new Matrix4();
	private Stage uiStage;
	ObjectEditorUILayer uiLayer;
	/**
	 * The same list is handed to the input handler, so objects added or removed here are the ones
	 * it works on.
	 */
	private final ArrayList<Object3D> sceneObjects = new ArrayList<>();
	private ArrayList<ModelInstance> grid;
	private ModelBuilder modelBuilder = new ModelBuilder();
	private DiffuseShader shader;
	private ShaderProgram program;
	private ModelBatch batch;
	private Camera camera;
	private TargetCamera cameraController;
	ObjectEditorInputHandler inputHandler;
	/**
	 * The field is static, so one selection is shared by all controllers and set through the
	 * static setSelection.
	 */
	private static Object3D selection;

	public ObjectEditorController() {
		// Order matters here: the input handler needs the stage from prepareUILayer and
		// cameraController from setUpCamera.
		createGrid();
		setUpCamera();
		prepareBatch();
		prepareUILayer();
		prepareInput();
		subscribe(SceneEvent.OBJECT_CREATED.name(),
				SceneEvent.REMOVE_OBJECT_REQUEST.name(),
				SceneEvent.INSERT_3D_MODEL.name());
	}

	private void prepareInput() {
		inputHandler = new ObjectEditorInputHandler(uiStage, cameraController,
				sceneObjects);
		// Start processing input
		inputHandler.processInput();
	}

	private void prepareUILayer() {
		// Setup the Stage and developer UI
		uiStage = new Stage(new ScreenViewport());
		uiLayer = new ObjectEditorUILayer();
		uiLayer.setFillParent(true);
		uiLayer.setDebug(true, false);
		uiStage.addActor(uiLayer);
	}

	/** Create a grid and position it at the center of the scene */
	private void createGrid() {
		int attributes = Usage.Position | Usage.Normal | Usage.TextureCoordinates;
		// Create the grid material
		Material largeGridMtl = new Material();
		Color lightGray = new Color(0.65f, 0.65f, 0.65f, 1f);
		largeGridMtl.set(ColorAttribute.createDiffuse(lightGray));
		Material smallGridMtl = new Material();
		Color darkGray = new Color(0.4f, 0.4f, 0.4f, 1f);
		smallGridMtl.set(ColorAttribute.createDiffuse(darkGray));
		// Create a big grid
		Model largeGridModel = modelBuilder.createLineGrid(100, 100, 1, 1,
				largeGridMtl, attributes);
		// Both grids cover 100 by 100 units: the large one as 100 cells of 1, the small one as
		// 1000 cells of 0.1.
		Model smallGridModel = modelBuilder.createLineGrid(1000, 1000, 0.1f,
				0.1f, smallGridMtl, attributes);
		Model plane = modelBuilder.createBox(100, 0.01f, 100, new Material(
				ColorAttribute.createDiffuse(0.1f, 0.1f, 0.1f, 0.8f)),
				attributes);
		ModelInstance planeInstance = new ModelInstance(plane);
		// The 0.01-high box is lowered so its top sits at -0.045, just under the grid lines at y
		// 0.
		planeInstance.transform.setToTranslation(new Vector3(0, -0.05f, 0));
		// Put in an ArrayList for convenience
		grid = new ArrayList<ModelInstance>();
		grid.add(planeInstance);
		grid.add(new ModelInstance(largeGridModel));
		grid.add(new ModelInstance(smallGridModel));
	}

	/** Set up camera for the assets */
	private void setUpCamera() {
		// Setup the camera
		camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
		// Starting at (0,5,10), the camera is about 11.2 units from the origin. Anything beyond 30
		// units is clipped, so the far grid edges, 50 units out, are cut.
		camera.near = 0.1f;
		camera.far = 30.0f;
		camera.up.set(0f, 1f, 0f);
		camera.position.set(0f, 5f, 10f);
		camera.lookAt(0, 0, 0);
		camera.update();
		// Setup the camera controller that orbits around a target
		cameraController = new TargetCamera(camera, new Vector3(0, 0, 0));
	}

	/** Render 3d objects and the UI layer */
	public void render() {
		// Update the cameras
		cameraController.update();
		Point point = GdxPart.scrollPane.getScrollPosition();
		Dimension dims = GdxPart.scrollPane.getSize();
		// Pads the layer by the scroll offset and by whatever lies past the visible area. For
		// example, height 1000, scroll y 200 and visible height 600 give a remaining pad of 200.
		uiLayer.pad(point.y, point.x, Gdx.graphics.getHeight() - point.y
				- dims.height, Gdx.graphics.getWidth() - point.x - dims.width);
		uiLayer.invalidateHierarchy();
		// Advances the actors by a fixed 0.017 s step rather than by the frame's real delta.
		uiLayer.act(0.017f);

		batch.begin(cameraController.getCurrentCamera());
		batch.getRenderContext().setDepthTest(GL20.GL_LESS);
		batch.render(grid);
		for (int i = 0; i < sceneObjects.size(); i++)
			batch.render(sceneObjects.get(i));
		// The outline is drawn with the diffuse shader's program while the batch is still open.
		if (selection != null)
			selection.drawBoundaries(shader.getProgram(), null);
		batch.end();

		// Draw the input handler's decorations
		batch.begin(camera);
		inputHandler.draw(batch);
		batch.end();

		// Draw the editor UI
		uiStage.draw();
	}

	/** Batch to draw {@link Object3D} models */
	private void prepareBatch() {
		// Setup the shader
		shader = new DiffuseShader();
		shader.init();
		// Setup batch to use the specified shader
		batch = new ModelBatch(new DefaultShaderProvider() {
			@Override
			protected Shader createShader(Renderable renderable) {
				return shader;
			}

			@Override
			public Shader getShader(Renderable renderable) {
				return shader;
			}
		});
	}

	private void createUI() {
		// Setup the Stage and developer UI
		uiStage = new Stage(new ScreenViewport());

	}

	public WorldObject getObject() {
		return object;
	}

	public void setObject(WorldObject object) {
		this.object = object;

		// Create model
		if (object.getModel() == null || object.isRequireRefrech()) {
			// The cast assumes a GeometryObject, so any other WorldObject lacking a model throws
			// here. The vertical extent is position y plus or minus half the height; for example,
			// y 0.9 and height 1.8 give 0 to 1.8.
			Model model = PolygonBuilder.createModel(((GeometryObject) object).getGeometry(),
					object.getRealWorldPosition().y
							- object.getRealWorldDimension().y / 2,
					object.getRealWorldPosition().y
							+ object.getRealWorldDimension().y / 2);
			object.setModel(new ObjectModel(model, null));
		}

		// Move the object to the origin of the editor
		Object3D object3D = new Object3D(object.getModel().getModel());
		calculateTransform(object3D);
		object3D.transform.mul(transform);
		object3D.calculateProperties();

		sceneObjects.add(object3D);
		cameraController.setOrbitCenter(object3D.getPosition());
	}

	private void calculateTransform(Object3D object3d) {
		Vector3 translation = object3d.getPosition();
		Quaternion rotation = new Quaternion();
		object3d.transform.getRotation(rotation, true);
		// transform becomes a pure translation by the negated position; for example, position
		// (2,0,-3) gives (-2,0,3). cpy keeps scl from altering the vector returned by getPosition.
		transform.setToTranslation(translation.cpy().scl(-1));
	}

	@Override
	public void handle(Event event) {

		// valueOf throws IllegalArgumentException for any topic that is not the name of a
		// SceneEvent constant.
		SceneEvent sceneEvent = SceneEvent.valueOf(event.getTopic());
		switch (sceneEvent) {
		case REMOVE_OBJECT_REQUEST:
			removeObject((Object3D) event.getData());
			break;
		case OBJECT_CREATED:
			Object3D instance = (Object3D) event.getData();
			sceneObjects.add(instance);
			break;
		case INSERT_3D_MODEL:
			insertModelInstance(event);
			break;
		default:
			break;
		}
	}

	public static void setSelection(Object3D selection) {
		ObjectEditorController.selection = selection;
		// The event carries the new selection, which is null when the selection is cleared.
		EventDriver.getDriver().deliverEvent(new Event(
				SceneEvent.OBJECT_SELECTED.name(), selection));
	}

	private void insertModelInstance(Event event) {
		Object model = event.getData();
		if (model instanceof Model) {
			Object3D instance = new Object3D((Model) model);
			sceneObjects.add(instance);
		}
	}

	private void removeObject(Object3D object) {
		sceneObjects.remove(object);
		// Clearing the selection keeps render from outlining an object that is no longer in the
		// list.
		if (selection == object)
			selection = null;
	}

	public void addObjectsToScene() {
		// Move each editor object back to its original position
		// and add it to the current scene
		for (Object3D object : sceneObjects) {
			try {
				// The inverse of a translation by (-2,0,3) is (2,0,-3), which undoes the shift set
				// in setObject.
				object.transform.mul(transform.cpy().inv());
				object.calculateProperties();
				WorldObject worldObject = WorldObjectFactory.create(object);
				ProjectManager.getManager().getCurrentScene()
						.addActor(worldObject, false);
			} catch (Exception e) {
				// A failing object is printed and skipped, so the remaining objects are still
				// added.
				e.printStackTrace();
			}
		}

	}

}
