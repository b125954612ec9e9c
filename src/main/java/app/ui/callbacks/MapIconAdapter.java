package app.ui.callbacks;

import android.content.Context;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Name dropdown whose icons come from a map of lower-case names to drawable ids (entry, group,
 * favourite ...); names without an entry get no icon. The value lists per name are not shown.
 */
public final class MapIconAdapter extends IconSuggestionAdapter {
    public final Map icons;

    public MapIconAdapter(Context context, List names, Map icons, Map values) {
        super(context, names, null);
        this.icons = icons;
    }

    @Override
    public final int iconFor(String name) {
        Integer icon = name == null ? null : (Integer) icons.get(name.toLowerCase(Locale.ROOT));
        return icon == null ? 0 : icon;
    }
}
