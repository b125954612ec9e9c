/*
 * Dialog button handler for a receipt export, with the behavior chosen by the mode given at
 * construction. Mode 0 parses the record's imagePath into a Uri and queues DbTaskRunnable code 17
 * for the record's amount on the repository executor; the AmountOkListener (code 5) receives the
 * result. Any other mode clears the "receipt_export" preferences and then lets the exporter delete
 * the zip at that path if it is empty.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import app.db.tasks.DbTaskRunnable;
import app.db.tasks.TransactionRepository;
import app.http.AmountOkListener;
import app.receipt.ReceiptRecord;

public final class ExportConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ReceiptExporter exporter;
    public final ReceiptRecord record;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReceiptRecord record = this.record;
        ReceiptExporter exporter = this.exporter;
        switch(this.mode) {
            case 0:
                Uri uri = Uri.parse(record.imagePath);
                AmountOkListener listener = new AmountOkListener(exporter, record, uri, 5);
                TransactionRepository repository = exporter.repository;
                DbTaskRunnable task = new DbTaskRunnable(repository, record.amount, listener, 17);
                repository.executor.execute(task);
                break;
            default:
                Context context = exporter.activity;
                // apply() saves the cleared preferences asynchronously, so the delete below does
                // not wait for the write.
                context.getApplicationContext().getSharedPreferences("receipt_export", Context.MODE_PRIVATE).edit().clear().apply();
                exporter.deleteIfEmptyZip(Uri.parse(record.imagePath));
        }

    }

    public ExportConfirmListener(ReceiptExporter exporter, ReceiptRecord record, int mode) {
        this.mode = mode;
        this.exporter = exporter;
        this.record = record;
    }
}
