package g0;

import profile.InstallListener;

/** ProfileInstaller's profile writer: b is the diagnostics callback that hears its results. */
public final class a_2 {
    public final InstallListener b;

    public a_2(InstallListener diagnostics) {
        b = diagnostics;
    }
}
