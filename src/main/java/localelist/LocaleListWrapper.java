package localelist;

import android.os.LocaleList;

/** LocaleListPlatformWrapper: list is the platform list. */
public final class LocaleListWrapper {
    public final LocaleList list;

    public LocaleListWrapper(LocaleList list) {
        this.list = list;
    }
}
