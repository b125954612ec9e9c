package app.backup;

import android.app.Activity;
import android.widget.Toast;

import app.db.tasks.FileStorage;

import de.obrevik.ausgaben.R;

/**
 * Abschluss des Imports aus einer Sicherung im Hauptthread: kind 0 meldet die Zahl der übernommenen
 * Buchungen und baut die Ansicht neu auf, damit sie die neuen Daten zeigt.
 */
public final class ImportStep implements Runnable {
    public final int kind;
    public final FileStorage task;

    public ImportStep(FileStorage task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        Activity activity = (Activity) task.activity;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Toast.makeText(activity, activity.getString(R.string.import_done, String.valueOf(BackupFiles.lastImportCount)),
                Toast.LENGTH_LONG).show();
        if (kind == 0) activity.recreate();
    }
}
