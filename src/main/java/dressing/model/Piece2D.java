package dressing.model;

import param.MaterialType;
import param.MechanicDesign;
import param.MechanicDesignElment;

/**
 * A flat piece of a piece of furniture, such as a facade: its design, its element and its material.
 */
public class Piece2D {

	/**
	 * The finish and the texture of a piece.
	 */
	public static class PieceMaterial {
		private MaterialType material;
		private String texture;

		public MaterialType getMaterial() {
			return material;
		}

		public void setMaterial(MaterialType material) {
			this.material = material;
		}

		public String getTexture() {
			return texture;
		}

		public void setTexture(String texture) {
			this.texture = texture;
		}
	}

	private final MechanicDesign design;
	private final MechanicDesignElment element;
	/**
	 * Always present and owned by the piece. Setters on the returned object change the piece in
	 * place.
	 */
	private final PieceMaterial materialType = new PieceMaterial();

	/**
	 * material and texture are stored as given and may be null. getMaterialTypeByName returns null
	 * when no finish matches.
	 */
	public Piece2D(MechanicDesign design, MechanicDesignElment element, MaterialType material, String texture) {
		this.design = design;
		this.element = element;
		materialType.setMaterial(material);
		materialType.setTexture(texture);
	}

	public PieceMaterial getMaterialType() {
		return materialType;
	}

	public MechanicDesignElment getMechanicDesignElementDefinition() {
		return element;
	}

	public MechanicDesign getMechanicDesignDefinition() {
		return design;
	}
}
