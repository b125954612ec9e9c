package filter;

import app.export.ExportCallback;
import app.export.KmyExporter;

/** Hands the steps of a KMyMoney export run in the background on to the export screen. */
public final class ExportFilter implements ExportCallback {
    /** kind: the role number of the merged class; the export screen's role is the only one used. */
    public ExportFilter(int kind) {
    }

    @Override
    public void onProgress(String step, int percent) {
        KmyExporter.postProgress(step, percent);
    }

    @Override
    public void onResult(String message, boolean changed) {
        KmyExporter.postFinished(message, true, changed);
    }
}
