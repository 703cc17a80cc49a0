/*
 * A shared label provider for textures, PBR materials and material types. getText returns the name
 * of each kind. getImage loads the image of a texture or a material's texture from the class path
 * and caches it by path, so each image is read once while it loads.
 */
package dressing.ui.util;

import dressing.ui.engine3d.SceneTexture;

import melrorio.shaders.PbrMaterial;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import param.MaterialType;

/**
 * Shows a texture, a material or a finish by its name and, where it has one, its image.
 */
public class SingleImageItemLabelProvider extends LabelProvider {

	private static final SingleImageItemLabelProvider instance = new SingleImageItemLabelProvider();
	private final Map<String, Image> images = new HashMap<>();

	public static SingleImageItemLabelProvider getInstance() {
		return instance;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof SceneTexture texture) {
			return texture.getName();
		}
		if (element instanceof PbrMaterial material) {
			return material.getName();
		}
		// Any element that is neither a texture nor a material is cast to MaterialType; any other
		// type throws ClassCastException.
		return ((MaterialType) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		// Material types have no image path, so they get no image.
		String path = element instanceof SceneTexture texture ? texture.getPath() : element instanceof PbrMaterial material ? material.getTexture() : null;
		if (path == null) {
			return null;
		}
		// computeIfAbsent stores nothing when the loader returns null, so an image that failed to
		// load is tried again on each call.
		return images.computeIfAbsent(path, p -> {
			try (InputStream in = getClass().getResourceAsStream("/" + p)) {
				return new Image(Display.getCurrent(), in);
			} catch (Exception e) {
				// Any failure, including a missing resource, gives no image instead of an error.
				return null;
			}
		});
	}
}
