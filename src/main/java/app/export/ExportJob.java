package app.export;

import app.db.tasks.TransactionRepository;
import app.i18n.model.ContextTranslator;
import I3.AppSettings;
import app.ui.callbacks.ProgressIndicator;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ThemedDialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import de.obrevik.ausgaben.R;

/**
 * Starts an export through {@link KmyExporter}, mirrors its progress onto a {@link ProgressIndicator}
 * and reports the result. {@link #attach()} binds this job as the exporter's listener, {@link #detach()}
 * releases it again.
 */
public final class ExportJob {

    public final Object host;
    public final Object indicator;
    public final Object onFinished;
    public boolean attached;

    /**
     * Only this constructor supplies the types that every method below casts these fields to.
     */
    public ExportJob(ScaledFontActivity host, ProgressIndicator indicator, Runnable onFinished) {
        this.host = host;
        this.indicator = indicator;
        this.onFinished = onFinished;
    }

    /** Second form of this class: three strings and a flag held in the same fields. */
    public ExportJob(String host, String indicator, String onFinished, boolean attached) {
        this.host = host;
        this.indicator = indicator;
        this.onFinished = onFinished;
        this.attached = attached;
    }

    /** Binds this job to the exporter: shows the running export's progress, or replays a result that arrived while no job was bound. */
    public void attach() {
        // Bound before the state is read, so a result the exporter reports from now on reaches
        // this job and is not left pending.
        KmyExporter.listener = this;
        if (!KmyExporter.running) {
            if (KmyExporter.pendingArgs != null) {
                Object[] a = KmyExporter.pendingArgs;
                // Cleared before showing, so a stored result is replayed to only one job.
                KmyExporter.pendingArgs = null;
                showResult((String) a[0], (Boolean) a[1], (Boolean) a[2]);
            }
        } else
            showProgress(KmyExporter.statusMessage, KmyExporter.progress);
    }

    /** Unbinds this job and hides the indicator; the export itself keeps running. */
    public void detach() {
        // Only clears the listener if it is still this job, so a job that was bound later stays
        // bound.
        if (KmyExporter.listener == this) KmyExporter.listener = null;
        if (attached) {
            attached = false;
            ((ProgressIndicator) indicator).hide();
        }
    }

    /**
     * Shows the outcome as a dialog or a toast unless the host activity is finishing or destroyed,
     * then runs the finish callback if {@code refresh} is set.
     */
    public void showResult(String message, boolean asDialog, boolean refresh) {
        // Closes the indicator once; a later showProgress sets it up again from scratch.
        if (attached) {
            attached = false;
            ((ProgressIndicator) indicator).finish();
        }
        ScaledFontActivity context = (ScaledFontActivity) host;
        // The indicator is already closed at this point, so a finishing host still leaves no
        // progress shown.
        if (context.isFinishing() || context.isDestroyed()) return;
        if (asDialog) {
            ThemedDialogBuilder b = new ThemedDialogBuilder(context);
            b.setMessageRes(R.string.kmy_export_stopped_title);
            ((f.f_2) b.source).f = message;
            b.setPositiveAction(android.R.string.ok, null);
            b.show();
        } else
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        // Runs only when the result says data changed, and not at all if the host was gone.
        if (refresh) ((Runnable) onFinished).run();
    }

    /** Mirrors the exporter's progress onto the indicator, setting the indicator up on first use. */
    public void showProgress(String message, int progress) {
        ProgressIndicator indicator = (ProgressIndicator) this.indicator;
        // The first progress update after attaching or finishing starts the indicator; later ones
        // only update it.
        if (!attached) {
            attached = true;
            // colour resource ids for the indicator
            indicator.applyColors(2131099754, 2131099755, 2131099756);
            indicator.start(message);
        }
        indicator.updateProgress(message, progress);
    }

    /**
     * Starts the export on a background thread behind the progress indicator. While another
     * export or an import is running, it only shows a warning.
     */
    public void startExport(TransactionRepository repository, AppSettings appSettings) {
        ScaledFontActivity context = (ScaledFontActivity) host;
        if (KmyExporter.running) {
            Toast.makeText(context, R.string.export_busy, Toast.LENGTH_LONG).show();
            return;
        }
        // A pending count on the indicator means an import is still running, and exporting then is
        // refused.
        if (((ProgressIndicator) indicator).pendingCount > 0) {
            Toast.makeText(context, R.string.import_blocks_export, Toast.LENGTH_LONG).show();
            return;
        }
        if (KmyExporter.running) return;
        Context app = context.getApplicationContext();
        // Set before the thread starts, so a second call or an import check sees the export as
        // running right away.
        KmyExporter.running = true;
        KmyExporter.progress = 0;
        KmyExporter.statusMessage = ContextTranslator.wrap(app).getString(R.string.progress_exporting);
        // The bound job shows the 0 % state at once instead of waiting for the worker's first
        // update.
        ExportJob listener = KmyExporter.listener;
        if (listener != null) listener.showProgress(KmyExporter.statusMessage, KmyExporter.progress);
        new Thread(new BackgroundTask(app, repository, appSettings, 1), "kmy-export").start();
    }

    /** Warns and returns {@code true} when a KMy export is in progress, so the caller should bail out. */
    public static boolean blockIfExporting(Activity a) {
        if (!KmyExporter.running) return false;
        Toast.makeText(a, R.string.export_wait, Toast.LENGTH_LONG).show();
        return true;
    }

    /** Warns and returns {@code true} when a KMy export is in progress, so an import must not start. */
    public static boolean blockIfImporting(Activity a) {
        if (!KmyExporter.running) return false;
        Toast.makeText(a, R.string.export_blocks_import, Toast.LENGTH_LONG).show();
        return true;
    }
}
