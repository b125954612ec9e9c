package N;

import android.os.LocaleList;

/** Platform locale list helpers. */
public final class e_2 {

    private e_2() {
    }

    /** The platform LocaleList that {@code f.q_2.c()} hands back. */
    public static LocaleList e(Object locales) {
        return (LocaleList) locales;
    }
}
