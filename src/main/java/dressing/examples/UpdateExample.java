package dressing.examples;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.core.IProvisioningAgentProvider;
import org.eclipse.equinox.p2.engine.IEngine;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.engine.IProvisioningPlan;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.MetadataFactory;
import org.eclipse.equinox.p2.metadata.MetadataFactory.InstallableUnitDescription;
import org.eclipse.equinox.p2.metadata.Version;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import zaldalix.p2.update.UpdateHandler;

/**
 * The update example (application dressing.ui.update): does the host's part for UpdateHandler. A
 * p2 agent on a scratch folder whose own profile holds the installed program (dressing.app 1.0.0),
 * the build number from the command line, a log listener that prints, and a workbench whose
 * restart is reported.
 */
public class UpdateExample implements IApplication {

	public static final String UNIT = "dressing.app";
	public static final String PROFILE = "DressingProfile";

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// The first application argument is the build number. Starting without one throws here.
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		Display display = Display.getDefault();
		UpdateHandler handler = new UpdateHandler();
		// The listener is registered before init and execute, so their log messages are printed as
		// well.
		handler.addLogListner(System.out::println);
		handler.init();
		handler.setBuildNumber(args[0]);
		// The workbench's restart only prints, so the program keeps running after an update asks
		// for it.
		handler.execute(createAgent(), workbench(() -> System.out.println("Red\u00e9marrage de l'application")));
		// The update's work continues in jobs and dialogs after execute returns, so start waits
		// for them here.
		awaitEnd(display);
		return EXIT_OK;
	}

	@Override
	public void stop() {
	}

	/** A new agent on a scratch folder; its profile, the one p2 takes as its own (FORCED_SELF), holds dressing.app 1.0.0. */
	public static IProvisioningAgent createAgent() throws Exception {
		BundleContext context = FrameworkUtil.getBundle(UpdateExample.class).getBundleContext();
		// Uses a fresh temporary folder on every run, so each agent starts with empty state. The
		// folder is not removed on exit.
		File folder = Files.createTempDirectory("dressing-p2").toFile();
		IProvisioningAgent agent = context.getService(context.getServiceReference(IProvisioningAgentProvider.class)).createAgent(folder.toURI());
		agent.registerService("FORCED_SELF", PROFILE);
		IProfile profile = agent.getService(IProfileRegistry.class).addProfile(PROFILE, Map.of(IProfile.PROP_INSTALL_FOLDER, folder.getPath()));
		InstallableUnitDescription description = new InstallableUnitDescription();
		description.setId(UNIT);
		description.setVersion(Version.create("1.0.0"));
		// The unit provides its own id, so requirements on dressing.app resolve to it.
		description.addProvidedCapabilities(List.of(MetadataFactory.createProvidedCapability(IInstallableUnit.NAMESPACE_IU_ID, UNIT, Version.create("1.0.0"))));
		IInstallableUnit unit = MetadataFactory.createInstallableUnit(description);
		IEngine engine = agent.getService(IEngine.class);
		IProvisioningPlan plan = engine.createPlan(profile, null);
		plan.addInstallableUnit(unit);
		// The unit is recorded as a root of the profile, the way an installed product is.
		plan.setInstallableUnitProfileProperty(unit, IProfile.PROP_PROFILE_ROOT_IU, "true");
		IStatus status = engine.perform(plan, new NullProgressMonitor());
		// A failed install stops here with the p2 status, instead of handing back an agent whose
		// profile lacks the unit.
		if (!status.isOK()) {
			throw new CoreException(status);
		}
		return agent;
	}

	/** The host's workbench: its restart runs the given action. */
	public static IWorkbench workbench(Runnable restart) {
		// Only these four methods are implemented. getApplication returns null, so callers get no
		// application model.
		return new IWorkbench() {
			@Override
			public boolean restart() {
				restart.run();
				// Returning true reports the restart as accepted.
				return true;
			}

			@Override
			public boolean close() {
				return true;
			}

			@Override
			public MApplication getApplication() {
				return null;
			}

			@Override
			public String getId() {
				return "dressing.ui.update";
			}
		};
	}

	/** Runs the display until the update's jobs are over and its dialogs are closed. */
	public static void awaitEnd(Display display) throws InterruptedException {
		// idle is sampled before dispatching, so a job that ends during a dispatched event is seen
		// on the next pass. The loop polls every 20 ms instead of calling display.sleep, which
		// waits for an OS event that a job finishing need not post.
		while (true) {
			boolean idle = Job.getJobManager().isIdle();
			if (display.readAndDispatch()) {
				continue;
			}
			if (idle && display.getShells().length == 0) {
				return;
			}
			Thread.sleep(20);
		}
	}
}
