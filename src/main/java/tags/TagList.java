package tags;

/** LocaleListCompat.forLanguageTags. */
public final class TagList {

    private TagList() {
    }

    public static I.e_2 parse(String tags) {
        return I.e_2.a(tags);
    }
}
