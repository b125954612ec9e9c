/*
 * Receives written/total progress from one export sub-step and turns it into a share through
 * BackupTools.percent, using the stored base and span. It then posts the result to
 * KmyExporter.postProgress under the stored label.
 */
package app.export;

import options.ImportOptions;

/** Meldet den Fortschritt eines Export-Teilschritts im Bereich 55–100 %. */
public final class ExportProgressReporter implements ImportOptions {

    public final int span;
    public final int baseProgress;
    public final String label;
    public ExportProgressReporter(int baseProgress, int span, String label) {
        this.label = label;
        this.baseProgress = baseProgress;
        this.span = span;
    }

    /**
     * Integer arithmetic compresses the share into 55–100: a portion of 50 gives 50*45/100 = 22,
     * plus 55 is 77, and 100 gives 100.
     */
    @Override public void onProgress(long written, long total) {
        int portion = BackupTools
                .percent(this.baseProgress, this.span, written, total);
        // Auf den Bereich 55–100 % abbilden.
        KmyExporter.postProgress(this.label, portion * 45 / 100 + 55);
    }
}
