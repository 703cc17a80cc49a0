/*
 * A static catalogue loaded lazily from the class path resource data/catalogue.json. The first
 * call to catalogue parses the JSON and fills the typedef map, then the texture, material and
 * design lists. Typedefs come first because design parameters look them up. Each getter except
 * getMaterialTypeByName and toFilePath calls catalogue first, so the collections are filled before
 * they are read. Material types are held by ResourceManagers, which reads catalogue itself.
 * toFilePath copies any resource to a temporary file.
 */
package dressing.model;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import dressing.ui.engine3d.SceneTexture;

import melrorio.shaders.PbrMaterial;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import param.MaterialType;
import param.MechanicDesign;
import param.TypeDef;
import param.impl.MechanicDesignImpl;
import param.impl.MechanicPublicParamImpl;
import param.impl.TypeDefElementImpl;
import param.impl.TypeDefImpl;

import dressing.config.persistence.ResourceManagers;

/**
 * The catalogue of the program (typedefs, textures, materials, designs), read once from
 * data/catalogue.json on the class path.
 */
public class ModelProvider {

	/**
	 * Null until the first catalogue call; once it is set, the collections below are filled.
	 */
	private static JsonValue catalogue;
	/**
	 * LinkedHashMap keeps catalogue order; a repeated typedef key replaces the earlier entry.
	 */
	private static final Map<String, TypeDef> typedefs = new LinkedHashMap<>();
	private static final List<SceneTexture> textures = new ArrayList<>();
	private static final List<PbrMaterial> materials = new ArrayList<>();
	private static final List<MechanicDesign> designs = new ArrayList<>();

	/**
	 * Synchronized, so two threads cannot both parse the file and fill the lists twice.
	 */
	public static synchronized JsonValue catalogue() {
		if (catalogue == null) {
			try (InputStream in = ModelProvider.class.getResourceAsStream("/data/catalogue.json")) {
				catalogue = new JsonReader().parse(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			for (JsonValue typedef : catalogue.get("typedefs")) {
				TypeDefImpl def = new TypeDefImpl(typedef.name);
				// Each child of a typedef is an array read as two strings for one element; the
				// typedef's JSON name is passed to its constructor.
				for (JsonValue element : typedef) {
					def.getElements().add(new TypeDefElementImpl(element.getString(0), element.getString(1)));
				}
				typedefs.put(def.getKey(), def);
			}
			for (JsonValue texture : catalogue.get("textures")) {
				// category must spell a CATEGORY constant exactly, or valueOf throws
				// IllegalArgumentException.
				textures.add(new SceneTexture(texture.getString("name"), texture.getString("path"), SceneTexture.CATEGORY.valueOf(texture.getString("category"))));
			}
			for (JsonValue material : catalogue.get("materials")) {
				materials.add(new PbrMaterial(material.getString("name"), material.getString("texture"), SceneTexture.CATEGORY.valueOf(material.getString("category"))));
			}
			for (JsonValue design : catalogue.get("designs")) {
				MechanicDesignImpl mechanicDesign = new MechanicDesignImpl(design.getString("name"));
				for (JsonValue param : design.get("params")) {
					// A parameter that names no known typedef gets a null typedef and a null
					// element; value defaults to null and changeable to false.
					TypeDef typedef = typedefs.get(param.getString("typedef", ""));
					mechanicDesign.getPublicparamgroup().getMechanicpublicparam().add(new MechanicPublicParamImpl(param.getString("name"), param.getString("label"), param.getString("value", null), typedef, typedef == null ? null : typedef.getElement(param.getString("element")), param.getBoolean("changeable", false)));
				}
				designs.add(mechanicDesign);
			}
		}
		return catalogue;
	}

	public static TypeDef getTypeDef(String key) {
		catalogue();
		return typedefs.get(key);
	}

	public static List<SceneTexture> getTextures(SceneTexture.CATEGORY category) {
		catalogue();
		// Returns a new unmodifiable list on each call, filtered by category in catalogue order.
		return textures.stream().filter(t -> t.getCategory() == category).toList();
	}

	public static SceneTexture getTexture(String path) {
		catalogue();
		// Matches on the exact path; null when no texture has it.
		return textures.stream().filter(t -> t.getPath().equals(path)).findFirst().orElse(null);
	}

	public static List<PbrMaterial> getMaterialsByCategory(SceneTexture.CATEGORY category) {
		catalogue();
		return materials.stream().filter(m -> m.getCategory() == category).toList();
	}

	public static MaterialType getMaterialTypeByName(String name) {
		// No catalogue call is needed here because ResourceManagers reads the catalogue on first
		// use; null when no type has that name.
		return ResourceManagers.getIntance().getMaterialTypesGroup().getMaterialTypes().stream().filter(m -> m.getName().equals(name)).findFirst().orElse(null);
	}

	public static List<MechanicDesign> getDesigns() {
		catalogue();
		// Returns the live list, so a caller's changes are seen by every later reader.
		return designs;
	}

	/**
	 * Copies a class path resource to a file and returns the file's path, for APIs that read files.
	 */
	public static String toFilePath(String resource) {
		try (InputStream in = ModelProvider.class.getResourceAsStream("/" + resource)) {
			// The temporary name ends with the resource's last path segment, e.g. data/img/oak.png
			// gives a name starting with dressing and ending in oak.png, so readers that go by
			// extension still work.
			Path file = Files.createTempFile("dressing", resource.substring(resource.lastIndexOf('/') + 1));
			file.toFile().deleteOnExit();
			// REPLACE_EXISTING is needed because createTempFile has already created the empty
			// file.
			Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
			return file.toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
