package I;

import android.os.LocaleList;

/** LocaleListCompat: {@code a} wraps the platform list. */
public final class e_2 {

    public static final e_2 b = new e_2(new f_2(LocaleList.getEmptyLocaleList()));

    public final f_2 a;

    public e_2(f_2 impl) {
        a = impl;
    }

    /** LocaleListCompat.forLanguageTags: comma-separated BCP 47 tags. */
    public static e_2 a(String tags) {
        if (tags == null || tags.isEmpty()) {
            return b;
        }
        return new e_2(new f_2(LocaleList.forLanguageTags(tags)));
    }
}
