package app.export;

import android.content.Context;
import android.util.Log;

import app.db.tasks.FileStorage;
import app.db.tasks.TransactionRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * After a successful KMyMoney export: takes over what the written file says about the accounts
 * (category types, the currency names and closed states of the accounts), as the import of the
 * main screen does, but leaves the bookings alone; then runs onDone. A failure here is logged;
 * the export itself stays done.
 */
public final class PostExportTask implements Runnable {
    public final Context context;
    public final TransactionRepository repository;
    public final byte[] data;
    public final List accounts;
    public final List names;
    public final Runnable onDone;
    public final int kind;

    public PostExportTask(Context context, TransactionRepository repository, byte[] data, List accounts, List names, Runnable onDone, int kind) {
        this.context = context;
        this.repository = repository;
        this.data = data;
        this.accounts = accounts;
        this.names = names;
        this.onDone = onDone;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            EncodingDetector reader = new EncodingDetector(data, context, null);
            FileStorage file = new FileStorage(reader, context);
            repository.updateAccountInfo(reader.readAccountInfo());
            file.readAll(new ArrayList(accounts), null);
            for (Object name : names) {
                repository.setNames((String) name, ((export.ImportIndex) file.index).namesFor((String) name));
            }
            repository.persistMap(file.collectedMap());
            repository.executor.execute(onDone);
        } catch (Exception | OutOfMemoryError e) {
            Log.w("KmyExport", "Abgleich nach dem Export fehlgeschlagen", e);
            onDone.run();
        }
    }
}
