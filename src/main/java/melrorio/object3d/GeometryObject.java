package melrorio.object3d;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

/**
 * A world object drawn from its footprint: a polygon on the ground (x, z) raised to its height.
 */
public class GeometryObject extends WorldObject {

	private final List<Vector2> geometry;

	public GeometryObject(List<Vector2> geometry) {
		// Keeps the caller's list itself, so later changes to it show here; points are (x, z).
		this.geometry = geometry;
	}

	public List<Vector2> getGeometry() {
		return geometry;
	}
}
