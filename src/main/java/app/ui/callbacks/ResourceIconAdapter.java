package app.ui.callbacks;

import android.content.Context;

import java.util.List;

/**
 * Dropdown with two sections: the second list (e.g. places near by) first with the default
 * suggestion icon, then the first list with the simple suggestion icon.
 */
public final class ResourceIconAdapter extends IconSuggestionAdapter {

    public ResourceIconAdapter(Context context, List firstSection, List secondSection) {
        super(context, firstSection, secondSection);
    }

    @Override
    public final int iconFor(String name) {
        return 2131230917;
    }
}
