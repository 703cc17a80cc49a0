/*
 * Plain mutable record of one catalogue door handle. Its identity, price, preview and material are
 * set one field at a time, while its size lives in a single vector that the handle itself owns.
 */
package melrorio.object3d;

import com.badlogic.gdx.math.Vector3;

import melrorio.shaders.PbrMaterial;

/**
 * A door handle: a model of the handle catalogue, its colour and its size in metres.
 */
public class DoorHandle {

	private String modelId;
	private String name;
	private double price;
	private String previewPath;
	private PbrMaterial material;
	/**
	 * Final and shared: getDimension returns this same vector, so a caller that changes it changes
	 * the handle, and setDimension overwrites it in place.
	 */
	private final Vector3 dimension = new Vector3();

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPreviewPath() {
		return previewPath;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	public PbrMaterial getMaterial() {
		return material;
	}

	public void setMaterial(PbrMaterial material) {
		this.material = material;
	}

	public Vector3 getDimension() {
		return dimension;
	}

	public void setDimension(float x, float y, float z) {
		dimension.set(x, y, z);
	}

	/**
	 * Returns only the name, so two handles with the same name print the same.
	 */
	@Override
	public String toString() {
		return name;
	}
}
