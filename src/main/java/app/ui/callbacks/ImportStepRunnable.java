package app.ui.callbacks;

import java.util.ArrayList;

import app.db.tasks.FileStorage;
import app.io.FontGlyphMapper;

/**
 * The next step of a KMyMoney import on the UI thread (kind 0): after the bookings (or when no
 * account was chosen) the chosen depots are imported one stage after the other.
 */
public final class ImportStepRunnable implements Runnable {
    public final FileImporter importer;
    public final FileStorage storage;
    public final FontGlyphMapper plan;
    public final ArrayList depots;
    public final int kind;

    public ImportStepRunnable(FileImporter importer, FileStorage storage, FontGlyphMapper plan, ArrayList depots, int kind) {
        this.importer = importer;
        this.storage = storage;
        this.plan = plan;
        this.depots = depots;
        this.kind = kind;
    }

    @Override
    public void run() {
        importer.importStages(storage, plan, depots);
    }
}
