/*
 * Runs four update scenarios in turn, each a build number with an answer, against a fresh handler
 * and provisioning agent. Each scenario records one key=value; entry built from the dialog titles
 * seen, the restart flag, the unit's installed version and whether the cancel message was logged.
 * Dialogs are answered from a self-rescheduling 50 ms timer, so answers happen only while the
 * display dispatches events. A last step empties the configuration file to record the error for a
 * missing site setting.
 */
package zaldalix.p2.update;

import dressing.examples.UpdateExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs inside the framework (this test fragment joins the dressing.ui bundle): runs updates through
 * UpdateHandler with the example's host part, answers each dialog as a user would, and writes what
 * it saw into the system property dressing.probe.
 */
public class UpdateProbe implements Runnable {

	private final StringBuilder seen = new StringBuilder();
	/**
	 * Titles of the dialogs seen during the current run, cleared at its start.
	 */
	private final List<String> titles = new ArrayList<>();
	/** The button that answers the question: 0 yes, 1 no (a message dialog's buttons carry their index). */
	private int answer;

	@Override
	public void run() {
		Display display = Display.getDefault();
		display.timerExec(50, this::answerDialogs);
		// Pairs of build number and answer; joined, they give the keys 20, 10, 30 and 21.
		for (String[] run : new String[][] { { "2", "0" }, { "1", "0" }, { "3", "0" }, { "2", "1" } }) {
			List<String> log = new ArrayList<>();
			// An array, so that the callback handed to the example workbench can set it from
			// inside a lambda.
			boolean[] restarted = { false };
			titles.clear();
			answer = Integer.parseInt(run[1]);
			try {
				UpdateHandler handler = new UpdateHandler();
				handler.addLogListner(log::add);
				handler.init();
				handler.setBuildNumber(run[0]);
				IProvisioningAgent agent = UpdateExample.createAgent();
				handler.execute(agent, UpdateExample.workbench(() -> restarted[0] = true));
				UpdateExample.awaitEnd(display);
				// Queries the SELF profile for the example's unit and reads its version; next
				// throws if the unit is absent, which ends in the catch entry.
				Object version = agent.getService(IProfileRegistry.class).getProfile(IProfileRegistry.SELF).query(QueryUtil.createIUQuery(UpdateExample.UNIT), null).iterator().next().getVersion();
				seen.append(run[0] + run[1] + "=" + String.join(",", titles) + "|" + restarted[0] + "|" + version + "|" + log.contains("Mise \u00e0 jour annul\u00e9e par l'utilisateur.") + ";");
			} catch (Exception e) {
				// A failing run records the exception text instead of the four fields.
				seen.append(run[0] + run[1] + "=" + e + ";");
			}
		}
		try {
			// The emptied file lacks URL_P2_SITE_UPDATE, so one of the calls below is expected to
			// throw with the message the test compares.
			Files.writeString(Path.of(System.getProperty("zaldalix.config")), "");
			UpdateHandler handler = new UpdateHandler();
			handler.init();
			handler.setBuildNumber("2");
		} catch (Exception e) {
			seen.append("missing=" + e.getMessage() + ";");
		}
		System.setProperty("dressing.probe", seen.toString());
	}

	private void answerDialogs() {
		for (Shell shell : Display.getDefault().getShells()) {
			// Only visible shells with a non-empty title count as dialogs to record and answer.
			if (shell.isVisible() && !shell.getText().isEmpty()) {
				titles.add(shell.getText());
				List<Button> buttons = new ArrayList<>();
				collect(shell, buttons);
				// The question dialog gets the run's answer; any other dialog gets button 0.
				int id = shell.getText().equals("Mise \u00e0 jour disponible") ? answer : 0;
				// The button whose data equals the id is pressed; with no match the dialog stays
				// open.
				buttons.stream().filter(b -> Integer.valueOf(id).equals(b.getData())).findFirst().ifPresent(b -> b.notifyListeners(SWT.Selection, new Event()));
			}
		}
		// Reschedules itself, so dialogs are polled every 50 ms for as long as the display runs.
		Display.getDefault().timerExec(50, this::answerDialogs);
	}

	private void collect(Composite parent, List<Button> buttons) {
		for (Control control : parent.getChildren()) {
			// Only push buttons are collected, and a Button is never searched for children.
			if (control instanceof Button button && (button.getStyle() & SWT.PUSH) != 0) {
				buttons.add(button);
			} else if (control instanceof Composite composite) {
				collect(composite, buttons);
			}
		}
	}
}
