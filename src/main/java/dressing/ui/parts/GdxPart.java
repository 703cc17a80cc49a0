/*
 * Embeds a libGDX rendering surface in an e4 part through the SWT-AWT bridge: the part's composite
 * hosts an AWT frame, the frame a scroll pane, and the pane the LWJGL canvas. The canvas calls
 * create, which builds the object editor controller, and then render for each frame, which clears
 * the screen to a dark grey and lets the controller draw. On disposal, the canvas is stopped on
 * the AWT event thread.
 */
package dressing.ui.parts;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.lwjgl.LwjglAWTCanvas;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglNativesLoader;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.ScrollPane;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import melrorio.screens.ObjectEditor.ObjectEditorController;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The 3D part: an AWT frame embedded in the part holds scrollPane, which holds the libGDX canvas
 * where the object editor renders every frame.
 */
public class GdxPart {

	/**
	 * Static, so the pane of the most recently created part can be reached from anywhere; each new
	 * part replaces it.
	 */
	public static ScrollPane scrollPane;
	private LwjglAWTCanvas canvas;
	ObjectEditorController controller;

	@PostConstruct
	public void createPart(Composite parent) {
		// Set before the canvas is created, so audio is never initialised.
		LwjglApplicationConfiguration.disableAudio = true;
		if ("aarch64".equals(System.getProperty("os.arch"))) {
			// LWJGL 2 ships no arm64 natives: Debian's liblwjgl-java-jni provides them.
			LwjglNativesLoader.load = false;
			System.setProperty("org.lwjgl.librarypath", "/usr/lib/jni");
			// With LWJGL's own loader turned off, only libGDX's natives are loaded here, and LWJGL
			// looks in the library path set above.
			GdxNativesLoader.load();
		}
		// SWT_AWT.new_Frame needs a composite with the SWT.EMBEDDED style.
		Composite embedded = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
		Frame frame = SWT_AWT.new_Frame(embedded);
		scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		canvas = new LwjglAWTCanvas(new ApplicationAdapter() {
			@Override
			public void create() {
				controller = new ObjectEditorController();
			}

			@Override
			public void render() {
				Gdx.gl.glClearColor(0.2f, 0.2f, 0.25f, 1f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
				// controller is assigned in create, which the canvas calls before the first
				// render.
				controller.render();
			}
		});
		scrollPane.add(canvas.getCanvas());
		frame.add(scrollPane);
	}

	@PreDestroy
	public void dispose() {
		// Queued on the AWT event thread, which runs the canvas.
		EventQueue.invokeLater(canvas::stop);
	}
}
