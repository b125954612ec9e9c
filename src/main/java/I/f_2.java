package I;

import android.os.LocaleList;

/** LocaleListPlatformWrapper: {@code a} is the platform list. */
public final class f_2 {

    public final LocaleList a;

    public f_2(LocaleList list) {
        a = list;
    }
}
