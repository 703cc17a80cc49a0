/*
 * Forwards the name of each task, renamed task and subtask reported to a wrapped progress monitor
 * to every registered log listener, after the wrapped monitor has been told. Listeners are called
 * in registration order, synchronously, on whatever thread reports progress.
 */
package zaldalix.p2.update;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;

/**
 * Wraps a job's monitor and passes its task and subtask names on to the log listeners.
 */
public class LoggingProgressMonitor extends ProgressMonitorWrapper {

	private final List<LogListner> logListners = new ArrayList<>();

	public LoggingProgressMonitor(IProgressMonitor monitor) {
		super(monitor);
	}

	public void addLogListner(LogListner logListner) {
		logListners.add(logListner);
	}

	private void log(String message) {
		// Null or empty names are dropped, so listeners only ever receive text.
		if (message != null && !message.isEmpty()) {
			for (LogListner logListner : logListners) {
				logListner.updateLog(message);
			}
		}
	}

	@Override
	public void beginTask(String name, int totalWork) {
		super.beginTask(name, totalWork);
		log(name);
	}

	@Override
	public void setTaskName(String name) {
		super.setTaskName(name);
		log(name);
	}

	@Override
	public void subTask(String name) {
		super.subTask(name);
		log(name);
	}
}
