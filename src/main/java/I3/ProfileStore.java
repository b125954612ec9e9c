package I3;

import android.content.Context;

import java.util.ArrayList;

/** Profilverwaltung, wie das Hauptmenü sie liest. */
public final class ProfileStore extends ColorUtil {
    public ProfileStore(Context ctx, int kind) {
        super(ctx, kind);
    }

    public ArrayList<ProfileItem> listProfiles() {
        return loadProfiles();
    }
}
