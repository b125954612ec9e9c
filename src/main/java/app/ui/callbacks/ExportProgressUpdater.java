package app.ui.callbacks;

import app.db.tasks.ValueListener;
import de.obrevik.ausgaben.R;

/**
 * Progress of a receipt export: receives the number of entries written so far (on the export
 * thread), keeps the status line in {@code lastLine} and moves the progress indicator.
 */
public final class ExportProgressUpdater implements ValueListener {
    public final ReceiptExporter exporter;
    public final int total;
    public final String[] lastLine;

    public ExportProgressUpdater(ReceiptExporter exporter, int total, String[] lastLine) {
        this.exporter = exporter;
        this.total = total;
        this.lastLine = lastLine;
    }

    @Override
    public void accept(Object value) {
        int done = (Integer) value;
        String line = exporter.format2(R.string.receipt_export_count, done, total);
        lastLine[0] = line;
        exporter.status.updateProgress(line, total > 0 ? (int) (done * 100L / total) : 0);
    }
}
