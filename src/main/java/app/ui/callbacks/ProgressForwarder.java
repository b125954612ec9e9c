/*
 * Forwards import progress to a ProgressIndicator, mapping each current and total pair into the
 * from..to band with scaleProgress and showing it under a fixed label.
 */
package app.ui.callbacks;

import app.export.BackupTools;
import options.ImportOptions;

public final class ProgressForwarder implements ImportOptions {
    public final ProgressIndicator progressView;
    public final String label;
    public final int from;
    public final int to;

    public ProgressForwarder(ProgressIndicator progressView, String label, int from, int to) {
        this.progressView = progressView;
        this.label = label;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void onProgress(long current, long total) {
        ProgressIndicator progressView2 = this.progressView;
        progressView2.getClass();
        int scaled = BackupTools.scaleProgress(from, to, current, total);
        // The indicator clamps the value to 0..99 and drops values lower than the last one.
        progressView2.updateProgress(label, scaled);
    }
}
