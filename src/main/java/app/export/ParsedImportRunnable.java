package app.export;

import android.widget.Toast;

import app.db.tasks.ImportTask;
import app.db.tasks.ParseState;
import app.db.tasks.TransactionRepository;
import app.ui.callbacks.FileImporter;
import de.obrevik.ausgaben.R;

import java.util.ArrayList;

/**
 * Main-thread step of a CSV import (kind 11): the bookings parsed from the file are added to the
 * file's account (bookings without an account get it), then the progress ends, the main screen
 * loads its data again and the number of imported bookings is shown.
 */
public final class ParsedImportRunnable implements Runnable {
    public final FileImporter importer;
    public final String name;
    public final ArrayList data;
    public final int kind;

    public ParsedImportRunnable(FileImporter importer, String name, ArrayList data, int kind) {
        this.importer = importer;
        this.name = name;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        TransactionRepository repository = importer.repository;
        for (ParseState booking : (ArrayList<ParseState>) data) {
            if ((booking.label == null || booking.label.trim().isEmpty()) && name != null) booking.label = name;
        }
        if (!data.isEmpty()) repository.executor.execute(new ImportTask(repository, data, 2));
        repository.executor.execute(() -> repository.mainHandler.post(() -> {
            importer.progress.finish();
            importer.callback.mainActivity.subscribeData();
            Toast.makeText(importer.activity, importer.activity.getString(R.string.import_done,
                    String.valueOf(data.size())), Toast.LENGTH_LONG).show();
        }));
    }
}
