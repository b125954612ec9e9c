package app.state;

import android.content.Context;

import I3.ColorUtil;
import I3.ProfileItem;

import java.util.List;

/**
 * Schreibt den Profilstand zurück (z. B. nach dem Zurücksetzen der Daten eines Profils). Aufrufer
 * sperren auf StateStore.class.
 */
public final class StateStore {
    private StateStore() {
    }

    public static void write(Context ctx, List<ProfileItem> profiles) {
        new ColorUtil(ctx.getApplicationContext(), 1).saveProfiles(profiles);
    }
}
