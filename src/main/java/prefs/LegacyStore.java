package prefs;

import android.content.SharedPreferences;

import java.util.HashMap;

/** The old, plain preferences file "ausgaben_secret" that is moved into the encrypted store once. */
public final class LegacyStore {
    public final SharedPreferences prefs;

    public LegacyStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** All entries of the old file, as a copy. */
    public HashMap<String, Object> getAll() {
        return new HashMap<>(prefs.getAll());
    }
}
