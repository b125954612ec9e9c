package I3;

import android.content.Context;

import java.util.ArrayList;

/** Sicht auf die Profilverwaltung ({@link ColorUtil}). */
public abstract class ProfileManager {
    public static String currentProfileId(Context ctx) {
        return new ColorUtil(ctx, 1).getActiveProfileId();
    }

    public abstract ArrayList<ProfileItem> getProfiles();
}
