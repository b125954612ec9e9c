package compat;

/** AppCompatDelegate's locale entry point. */
public final class AppDelegate {

    private AppDelegate() {
    }

    /** setApplicationLocales. */
    public static void applyTags(I.e_2 locales) {
        f.q_2.l(locales);
    }
}
