package localelist;

import android.os.LocaleList;

/** LocaleListCompat: wrapper holds the platform list. */
public final class AppLocales {
    public static final AppLocales EMPTY = new AppLocales(new LocaleListWrapper(LocaleList.getEmptyLocaleList()));

    public final LocaleListWrapper wrapper;

    public AppLocales(LocaleListWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
