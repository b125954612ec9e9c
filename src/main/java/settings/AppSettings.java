package settings;

import java.util.ArrayList;

/**
 * The checks that one step of the KMyMoney export hands to the self-check. Each result holder
 * starts an empty one; {@link #combine} gathers the parts of all steps into one.
 */
public final class AppSettings {
    public final ArrayList<Object> parts = new ArrayList<>();

    public static AppSettings combine(AppSettings[] steps) {
        AppSettings all = new AppSettings();
        for (AppSettings step : steps) {
            if (step != null) all.parts.addAll(step.parts);
        }
        return all;
    }
}
