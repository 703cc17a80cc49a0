/*
 * Turns a ground polygon into a closed prism model made of one light-grey part with positions and
 * normals. The polygon is ear-clipped into triangles that form both the floor and the roof, then
 * one rectangle per edge forms the walls. 2D x maps to world x and 2D y maps to world z.
 */
package melrorio.object3d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder.VertexInfo;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ShortArray;

import java.util.List;

/**
 * Builds prisms: a ground polygon (x, z) extruded from bottom to top.
 */
public class PolygonBuilder {

	/**
	 * geometry holds the outline points in order; bottom and top are world heights. The returned
	 * Model is new, and its holder disposes it.
	 */
	public static Model createModel(List<Vector2> geometry, float bottom, float top) {
		ModelBuilder builder = new ModelBuilder();
		builder.begin();
		MeshPartBuilder part = builder.part("prism", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal, new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY)));
		// Flattens the points to x0, y0, x1, y1 as the triangulator expects; a unit square gives
		// 0,0, 1,0, 1,1, 0,1.
		float[] polygon = new float[geometry.size() * 2];
		for (int i = 0; i < geometry.size(); i++) {
			polygon[2 * i] = geometry.get(i).x;
			polygon[2 * i + 1] = geometry.get(i).y;
		}
		ShortArray triangles = new EarClippingTriangulator().computeTriangles(polygon);
		for (int i = 0; i < triangles.size; i += 3) {
			// Each triangle is written twice, at bottom with a downward normal and at top with an
			// upward one; if bottom equals top, both copies get the upward normal.
			for (float y : new float[] { bottom, top }) {
				VertexInfo[] corners = new VertexInfo[3];
				for (int j = 0; j < 3; j++) {
					// triangles holds indices into geometry, three per triangle, so a square
					// yields six indices.
					Vector2 point = geometry.get(triangles.get(i + j));
					corners[j] = new VertexInfo().setPos(point.x, y, point.y).setNor(0, y == top ? 1 : -1, 0);
				}
				part.triangle(corners[0], corners[1], corners[2]);
			}
		}
		for (int i = 0; i < geometry.size(); i++) {
			Vector2 a = geometry.get(i);
			// The modulo closes the outline: the last point's wall runs back to the first point.
			Vector2 b = geometry.get((i + 1) % geometry.size());
			// The perpendicular (dy, -dx), normalised; the edge from (0,0) to (1,0) gives (0,-1).
			// It points outward when the points run counter-clockwise in x, y.
			Vector2 normal = new Vector2(b.y - a.y, a.x - b.x).nor();
			part.rect(a.x, bottom, a.y, b.x, bottom, b.y, b.x, top, b.y, a.x, top, a.y, normal.x, 0, normal.y);
		}
		return builder.end();
	}
}
