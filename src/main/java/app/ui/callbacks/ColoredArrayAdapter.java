package app.ui.callbacks;

import android.content.Context;

import java.util.List;

/** Suggestion adapter that returns the same color for every entry. */
public final class ColoredArrayAdapter extends IconSuggestionAdapter {
    public final int color;

    public ColoredArrayAdapter(Context context, List names, int color) {
        super(context, names, null);
        this.color = color;
    }

    @Override
    public final int iconFor(String name) {
        // name is ignored, so every entry has the same color.
        return color;
    }
}
