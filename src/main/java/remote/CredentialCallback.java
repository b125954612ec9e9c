package remote;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.db.tasks.ValueListener;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ergebnis des Speicherns der Zugangsdaten je Konto: value ist die Liste der Ergebnisse in der
 * Reihenfolge der Zeilen (null = nicht gespeichert). Meldet im Hauptthread, wie viele gespeichert
 * wurden; kind 8 schließt danach die Ansicht.
 */
public final class CredentialCallback implements ValueListener {
    public final int kind;
    public final ArrayList rows;
    public final AppCompatActivity activity;
    public final Object repository;

    public CredentialCallback(ArrayList rows, AppCompatActivity activity, Object repository, int kind) {
        this.kind = kind;
        this.rows = rows;
        this.activity = activity;
        this.repository = repository;
    }

    @Override
    public void accept(Object value) {
        int saved = 0;
        if (value instanceof List) {
            for (Object result : (List) value) {
                if (result != null && !Boolean.FALSE.equals(result)) saved++;
            }
        }
        final int count = saved;
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            Toast.makeText(activity, activity.getString(R.string.smb_saved, count + "/" + rows.size()), Toast.LENGTH_SHORT).show();
            if (kind == 8) activity.finish();
        });
    }
}
