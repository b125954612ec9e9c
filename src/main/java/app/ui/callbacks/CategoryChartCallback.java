/*
 * Serves the category chart screen in two roles. As a value listener it stores one kind of loaded
 * data on the activity, chosen by mode, and then calls render. As a menu listener it toggles the
 * filter or opens the category color screen. Each accept branch replaces its activity field before
 * render, so the chart is redrawn once for each delivered value.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.db.tasks.BookingDraft;
import app.db.tasks.ValueListener;
import app.widget.FileSelectListener;

import de.obrevik.ausgaben.ui.CategoryChartActivity;
import de.obrevik.ausgaben.ui.CategoryColorActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the loaded data of the category chart and handles its menu item clicks.
 */
public final class CategoryChartCallback implements FileSelectListener, ValueListener {
    /**
     * Chooses the accept branch: 1 for the category list, 2 for entries, 3 for the time range, and
     * any other value for the totals map; onMenuItemClick ignores it.
     */
    public final int mode;

    public final CategoryChartActivity activity;

    public CategoryChartCallback(CategoryChartActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;

    }

    @Override
    public void accept(Object value) {
        CategoryChartActivity activity = this.activity;
        switch (mode) {
            case 1:
                {
                    List list = (List) value;
                    // A null result becomes an empty list, so render never receives null
                    // categories.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    activity.categories = list;
                    activity.render();
                    break;
                }
            case 2:
                {
                    List list = (List) value;
                    // Entries are regrouped by category in first-seen order because LinkedHashMap
                    // keeps insertion order; for example, entries with categories A, B, A give A
                    // with the first and third entry and B with the second. Clearing first drops
                    // the groups of an earlier load.
                    LinkedHashMap map = activity.entriesByCategory;
                    map.clear();
                    if (list != null) {
                        for (BookingDraft entry : (List<BookingDraft>) list) {
                            List group = (List) map.get(entry.category);
                            if (group == null) {
                                group = new ArrayList<>();
                                map.put(entry.category, group);
                            }
                            group.add(entry);
                        }
                    }
                    activity.render();
                    break;
                }
            case 3:
                {
                    long[] range = (long[]) value;
                    activity.rangeStart = range[0];
                    // The end of the range is raised to at least the current time, so a range that
                    // ended yesterday is drawn up to now.
                    activity.rangeEnd = Math.max(System.currentTimeMillis(), range[1]);
                    activity.render();
                    break;
                }
            default:
                {
                    Map map = (Map) value;
                    LinkedHashMap totals = activity.categoryTotals;
                    // Clearing before copying drops categories that are missing from the new map;
                    // a null map leaves the totals empty.
                    totals.clear();
                    if (map != null) {
                        totals.putAll(map);
                    }
                    activity.render();
                    break;
                }

        }

    }

    @Override
    public boolean onMenuItemClick(android.view.MenuItem menuItem) {
        CategoryChartActivity activity = this.activity;
        int itemId = menuItem.getItemId();
        boolean handled = true;
        if (itemId == 2131296341) {
            // Flips filterEnabled and shows the new state as the item's check mark; the icon is
            // then drawn at alpha 90 when the filter is off and at 255 when it is on.
            menuItem.setChecked(activity.filterEnabled ^= true);
            if (menuItem.getIcon() != null) {
                menuItem.getIcon().setAlpha(activity.filterEnabled ? 255 : 90);
            }
            // reload runs after the flag is flipped, so it sees the new filter state.
            activity.reload();
        } else if (itemId == 2131296331) {
            activity.startActivity(new Intent(activity, CategoryColorActivity.class));
        } else {
            // Returning false leaves unknown items to other handlers.
            handled = false;
        }
        return handled;
    }
}
