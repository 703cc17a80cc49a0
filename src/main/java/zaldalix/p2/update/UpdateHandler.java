/*
 * Checks a p2 repository for updates and installs them in an Eclipse RCP application, reporting
 * progress as text to registered listeners. init fetches the ConfigurationManager OSGi service,
 * setBuildNumber derives the repository location from it, and execute runs the update on a
 * background job. That job asks the user to confirm, resolves against that single repository and
 * schedules the install job. The install job's completion listener reports the outcome and offers
 * a restart. Every step logs through notifyLog.
 */
package zaldalix.p2.update;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.frs.zaldalix.config.ConfigurationManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class UpdateHandler {

    /**
     * Base address read from the URL_P2_SITE_UPDATE property; repo_loc is this base with the build
     * number and a trailing slash appended.
     */
    private String baseUrl;
    private String repo_loc;
    /**
     * Kept from execute so the install job's completion listener can restart the application
     * later.
     */
    private IWorkbench workbench;
    private List<LogListner> logListners = new ArrayList<LogListner>();
    private ConfigurationManager configManager;

    public void init() {
        Bundle bundle = FrameworkUtil.getBundle(getClass());
        BundleContext ctx = bundle.getBundleContext();

        // Récupérer le service ConfigurationManager
        ServiceReference<ConfigurationManager> ref = ctx.getServiceReference(ConfigurationManager.class);
        // init must run before setBuildNumber, which calls the service stored here.
        this.configManager = ctx.getService(ref);
    }

    // Initialise l'URL du dépôt à partir du numéro de build
    public void setBuildNumber(String lastbuildNumber) {
        // Récupérer l'URL de base depuis la configuration
        this.baseUrl = configManager.getProperty("URL_P2_SITE_UPDATE");

        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalStateException("La propriété 'URL_P2_SITE_UPDATE' est manquante dans le fichier de configuration.");
        }

        // Construire l'URL complète du dépôt
        this.repo_loc = baseUrl + lastbuildNumber + "/";

        notifyLog("URL de mise à jour configurée : " + repo_loc);
    }

    /**
     * Returns as soon as the job is scheduled. A null agent is only logged, and nothing is
     * scheduled.
     */
    public void execute(final IProvisioningAgent agent, final IWorkbench workbench) {
        if (agent == null) {
            notifyLog("Provisioning Agent is null - cannot perform update");
            return;
        }

        this.workbench = workbench;
        notifyLog("Début du processus de mise à jour");

        // The job body runs off the UI thread, so every dialog goes through Display. syncCall
        // blocks the job until the confirmation dialog closes and returns its answer, while the
        // result dialogs use asyncExec and do not wait. The question is asked before any
        // repository is read.
        Job updateJob = Job.create("Recherche de mises à jour", (defaultmonitor) -> {
            try {
                Boolean userConfirmed = Display.getDefault().syncCall(() -> {
                    return MessageDialog.openQuestion(null, "Mise à jour disponible",
                            "Une mise à jour est disponible. Voulez-vous l'installer ?");
                });

                // Listeners registered by this point are attached to this monitor. Ones added
                // later still get notifyLog messages but are not attached here.
                final LoggingProgressMonitor monitor = new LoggingProgressMonitor(defaultmonitor);
                for (LogListner listener : logListners) {
                    monitor.addLogListner(listener);
                }
                // A null answer from syncCall counts as a refusal.
                if (userConfirmed != null && userConfirmed) {
                    notifyLog("Téléchargement de la mise à jour en cours...\nVeuillez patienter.");
                    IStatus status = performUpdates(agent, monitor);
                    notifyLog("Update process completed with status: " + status);
                    // CANCEL is skipped because performUpdates returns it after already telling
                    // the user there is nothing to update. An OK status here only means the
                    // install job was queued, not that the install finished.
                    if (!status.isOK() && status.getSeverity() != IStatus.CANCEL) {
                        String errorDetails = getStatusDetails(status);
                        notifyLog("Update failed: " + errorDetails);
                        Display.getDefault().asyncExec(() -> {
                            MessageDialog.openError(null, "Erreur",
                                    "Échec de la mise à jour: " + errorDetails);
                        });
                    }
                } else {
                    notifyLog("Mise à jour annulée par l'utilisateur.");
                }
            } catch (Exception e) {
                notifyLog("Exception during update: " + e.getMessage());
                e.printStackTrace();
                Display.getDefault().asyncExec(() -> {
                    MessageDialog.openError(null, "Erreur",
                            "Échec de la mise à jour: " + e.getMessage());
                });
            }
        });

        updateJob.schedule();
    }

    private IStatus performUpdates(final IProvisioningAgent agent, final IProgressMonitor monitor) {
        notifyLog("Creating provisioning session");
        ProvisioningSession session = new ProvisioningSession(agent);
        UpdateOperation operation = new UpdateOperation(session);
        try {
            // If setBuildNumber never ran, repo_loc is null and this constructor throws
            // NullPointerException. The generic catch below turns that into an ERROR status.
            URI uri = new URI(repo_loc);
            notifyLog("Setting repository: " + uri);

            // Both metadata and artifacts are taken from the one build repository.
            operation.getProvisioningContext().setArtifactRepositories(new URI[]{uri});
            operation.getProvisioningContext().setMetadataRepositories(new URI[]{uri});

            notifyLog("Resolving updates...");
            // resolveModal blocks this job thread until resolution finishes, reporting progress to
            // the logging monitor.
            IStatus status = operation.resolveModal(monitor);

            logStatus("Resolution status", status);

            // Nothing to update is returned as CANCEL_STATUS, so execute adds no error dialog on
            // top of this information dialog.
            if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
                Display.getDefault().asyncExec(() -> {
                    MessageDialog.openInformation(null, "Mise à jour",
                            "Aucune mise à jour disponible.");
                });
                return Status.CANCEL_STATUS;
            }

            if (status.isOK()) {
                ProvisioningJob provisioningJob = operation.getProvisioningJob(monitor);
                if (provisioningJob == null) {
                    notifyLog("ProvisioningJob is null - cannot proceed with update");
                    Display.getDefault().asyncExec(() -> {
                        MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Update Error",
                            "Could not create installation job.\nResolution result: " +
                            operation.getResolutionResult());
                    });
                    return new Status(IStatus.ERROR, "zaldalix.p2.update", "ProvisioningJob is null");
                }
                notifyLog("Configuring provisioning job !");
                // The listener is attached before scheduling so that the end of even a quickly
                // finishing job is observed.
                configureProvisioningJob(provisioningJob);
                provisioningJob.schedule();
                // Returns as soon as the install job is queued. Only the listener from
                // configureProvisioningJob reports whether the install itself succeeded.
                return Status.OK_STATUS;
            } else {
                return status;
            }
        } catch (URISyntaxException e) {
            notifyLog("Invalid repository URI: " + e.getMessage());
            return new Status(IStatus.ERROR, "zaldalix.p2.update", "Invalid repository URI", e);
        } catch (Exception e) {
            notifyLog("Erreur survenue: " + e.getMessage());
            return new Status(IStatus.ERROR, "zaldalix.p2.update", "Erreur survenue", e);
        }
    }

    private void configureProvisioningJob(ProvisioningJob provisioningJob) {
        provisioningJob.addJobChangeListener(new JobChangeAdapter() {

            @Override
            public void done(IJobChangeEvent event) {
                notifyLog("Provisioning job completed with IStatusCodes : " +
                        event.getResult().getCode());
                notifyLog("Provisioning job completed with Message : " +
                        event.getResult().getMessage());
                notifyLog("Provisioning job completed with Plugin : " +
                        event.getResult().getPlugin());
                if(event.getResult().getException() != null) {
                    notifyLog("Provisioning job completed with Plugin : " +
                        event.getResult().getException().getMessage());
                }

                // A cancelled result is not OK, so after this message it also reaches the failure
                // branch and its error dialog.
                if (event.getResult().getSeverity() == IStatus.CANCEL) {
                    notifyLog("Provisioning job was cancelled. Possible cause: identical version already installed.");
                }
                if (event.getResult().isOK()) {
                    notifyLog("Update installed successfully");

                    notifyLog("Mise à jour terminée avec succès, redémarrage de l'application...");
                    Display.getDefault().asyncExec(() -> {
                        MessageDialog confirmationDialog = new MessageDialog(
                                Display.getDefault().getActiveShell(),
                                "Redémarrage nécessaire",
                                null,
                                "La mise à jour a été installée avec succès.\n"
                                        + "L'application doit redémarrer pour appliquer les changements.\n\n"
                                        + "Redémarrer maintenant ?",
                                MessageDialog.QUESTION,
                                new String[]{"Oui", "Non"},
                                0
                        );

                        // open blocks until a button is pressed and returns its index. Index 0 is
                        // Oui, which is also the default; any other result leaves the application
                        // running unchanged.
                        if (confirmationDialog.open() == 0) {
                            workbench.restart();
                        }
                    });
                } else {
                    String errorDetails = getStatusDetails(event.getResult());
                    notifyLog("Update installation failed: " + errorDetails);
                    Display.getDefault().asyncExec(() -> {
                        MessageDialog.openError(null, "Erreur",
                                "Échec de l'installation de la mise à jour:\n" + event.getResult().getMessage());
                    });
                }
            }
        });
    }

    /**
     * Only the top-level line goes through notifyLog to the listeners; child statuses go to
     * standard output alone.
     */
    private void logStatus(String prefix, IStatus status) {
        notifyLog(prefix + ": " + status);
        if (status.isMultiStatus()) {
            for (IStatus child : status.getChildren()) {
                System.out.println("  - " + child);
            }
        }
    }

    /**
     * Builds the text for error dialogs and logs: the message, then the exception's message, then
     * one indented line per child. For example, message X with a child Y failing with Z gives X
     * followed by a line "  - Y [Z]".
     */
    private String getStatusDetails(IStatus status) {
        StringBuilder sb = new StringBuilder();
        sb.append(status.getMessage());
        if (status.getException() != null) {
            sb.append("\nException: ").append(status.getException().getMessage());
        }
        if (status.isMultiStatus()) {
            for (IStatus child : status.getChildren()) {
                sb.append("\n  - ").append(child.getMessage());
                if (child.getException() != null) {
                    sb.append(" [").append(child.getException().getMessage()).append("]");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Listeners added here get every later notifyLog message, including those from update jobs
     * already running.
     */
    public void addLogListner(LogListner loglistner) {
        if (logListners != null) {
            logListners.add(loglistner);
        }
    }

    /**
     * Called both from the caller's thread in execute and from background job threads, so
     * listeners receive messages on whichever thread logged them.
     */
    private void notifyLog(String msg) {
        System.err.println(msg);
        for (LogListner listener : logListners) {
            listener.updateLog(msg);
        }
    }

}
