package app.ui.callbacks;

import android.content.Context;

import java.util.List;

/**
 * Tag dropdown: the tags still available (second list) first with the given icon, then the other
 * known tags with the simple suggestion icon.
 */
public final class CountedAdapter extends IconSuggestionAdapter {

    public CountedAdapter(Context context, List firstSection, List secondSection, int iconRes) {
        super(context, firstSection, secondSection, iconRes);
    }

    @Override
    public final int iconFor(String name) {
        return 2131230917;
    }
}
