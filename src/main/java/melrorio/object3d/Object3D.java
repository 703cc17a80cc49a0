package melrorio.object3d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

/**
 * An instance of a model in the 3D view, with its bounding box, centre and size in world space.
 */
public class Object3D extends ModelInstance {

	private static final Matrix4 IDENTITY = new Matrix4();
	/**
	 * Same direction as the light in the DiffuseShader vertex shader, so a normal along it gets
	 * full brightness.
	 */
	private static final Vector3 LIGHT = new Vector3(0.3f, 1f, 0.5f).nor();
	/**
	 * The getters return these objects themselves; they change in place on each
	 * calculateProperties, so callers copy what they must keep.
	 */
	private final BoundingBox bounds = new BoundingBox();
	private final Vector3 position = new Vector3();
	private final Vector3 dimension = new Vector3();
	private Mesh boundaries;

	public Object3D(Model model) {
		super(model);
		calculateProperties();
	}

	/** Recomputes the bounding box, centre and size after the transform changed. */
	public void calculateProperties() {
		// calculateBoundingBox gives model-space bounds; mul moves them into world space, so the
		// centre and size follow the transform.
		calculateBoundingBox(bounds);
		bounds.mul(transform);
		bounds.getCenter(position);
		bounds.getDimensions(dimension);
	}

	public Vector3 getPosition() {
		return position;
	}

	public Vector3 getDimension() {
		return dimension;
	}

	public BoundingBox getBounds() {
		return bounds;
	}

	/** Draws the edges of the bounding box with the given program, in the given colour or yellow. */
	public void drawBoundaries(ShaderProgram program, Color color) {
		// The index mesh is built once; only the corner positions change on each call.
		if (boundaries == null) {
			short[] edges = new short[24];
			int n = 0;
			// Corner i takes min or max on x, y, z from bits 1, 2, 4. Joining it to the corner
			// with one more bit set gives each of the 12 edges once; for example, corner 0 joins
			// 1, 2 and 4.
			for (int i = 0; i < 8; i++) {
				for (int bit = 1; bit < 8; bit <<= 1) {
					if ((i & bit) == 0) {
						edges[n++] = (short) i;
						edges[n++] = (short) (i | bit);
					}
				}
			}
			// 8 corners of 3 floats each, and 24 indices for 12 lines.
			boundaries = new Mesh(false, 8, 24, new VertexAttribute(Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE));
			boundaries.setIndices(edges);
		}
		// One centimetre outside the box, so that its faces do not hide the edges.
		float[] corners = new float[24];
		for (int i = 0; i < 8; i++) {
			corners[3 * i] = (i & 1) == 0 ? bounds.min.x - 0.01f : bounds.max.x + 0.01f;
			corners[3 * i + 1] = (i & 2) == 0 ? bounds.min.y - 0.01f : bounds.max.y + 0.01f;
			corners[3 * i + 2] = (i & 4) == 0 ? bounds.min.z - 0.01f : bounds.max.z + 0.01f;
		}
		boundaries.setVertices(corners);
		program.bind();
		program.setUniformMatrix("u_worldTrans", IDENTITY);
		program.setUniformf("u_diffuseColor", color == null ? Color.YELLOW : color);
		// The edges have no normals: one facing the light gives them their colour unshaded.
		program.setAttributef("a_normal", LIGHT.x, LIGHT.y, LIGHT.z, 0);
		boundaries.render(program, GL20.GL_LINES);
	}
}
