/*
 * A minimal libGDX Shader. init compiles one program, begin binds it with the camera's combined
 * matrix and a depth test, and render sets each renderable's world transform and diffuse colour
 * before drawing its mesh part. Brightness is 0.45 plus 0.55 times how much the transformed normal
 * faces a fixed light direction.
 */
package melrorio.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Lights each object with its diffuse colour under one fixed directional light.
 */
public class DiffuseShader implements Shader {

	/**
	 * A normal facing the light gives 0.45 + 0.55 = 1.0, the full colour; a normal facing away
	 * gives 0.45, so no surface goes fully dark.
	 */
	private static final String VERTEX = "attribute vec3 a_position;\nattribute vec3 a_normal;\n"
			+ "uniform mat4 u_projViewTrans;\nuniform mat4 u_worldTrans;\nvarying float v_light;\n"
			+ "void main() {\n\tvec3 normal = (u_worldTrans * vec4(a_normal, 0.0)).xyz;\n"
			+ "\tv_light = 0.45 + 0.55 * max(dot(normal, normalize(vec3(0.3, 1.0, 0.5))), 0.0);\n"
			+ "\tgl_Position = u_projViewTrans * u_worldTrans * vec4(a_position, 1.0);\n}";
	private static final String FRAGMENT = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
			+ "uniform vec4 u_diffuseColor;\nvarying float v_light;\n"
			+ "void main() {\n\tgl_FragColor = vec4(u_diffuseColor.rgb * v_light, u_diffuseColor.a);\n}";

	private ShaderProgram program;

	@Override
	public void init() {
		// With pedantic off, setting a uniform or attribute that the program lacks does not throw.
		ShaderProgram.pedantic = false;
		program = new ShaderProgram(VERTEX, FRAGMENT);
		// A compile or link failure throws with the program's log, so a broken shader shows up at
		// init.
		if (!program.isCompiled()) {
			throw new GdxRuntimeException(program.getLog());
		}
	}

	public ShaderProgram getProgram() {
		return program;
	}

	@Override
	public void begin(Camera camera, RenderContext context) {
		program.bind();
		program.setUniformMatrix("u_projViewTrans", camera.combined);
		context.setDepthTest(GL20.GL_LEQUAL);
	}

	@Override
	public void render(Renderable renderable) {
		ColorAttribute diffuse = (ColorAttribute) renderable.material.get(ColorAttribute.Diffuse);
		program.setUniformMatrix("u_worldTrans", renderable.worldTransform);
		// A material with no diffuse colour is drawn white.
		program.setUniformf("u_diffuseColor", diffuse == null ? Color.WHITE : diffuse.color);
		renderable.meshPart.render(program);
	}

	@Override
	public void end() {
	}

	@Override
	public int compareTo(Shader other) {
		// Returning 0 imposes no order among shaders, and canRender accepts every renderable.
		return 0;
	}

	@Override
	public boolean canRender(Renderable instance) {
		return true;
	}

	@Override
	public void dispose() {
		program.dispose();
	}
}
