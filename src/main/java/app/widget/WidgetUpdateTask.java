/*
 * Cycles or clears the account/place selection shown by the type widget, then redraws every
 * instance of that widget. For action 0 it collects every account and place pair from the database
 * query and `PlacesStore`, saves the pair after the current one in the "widget_selection"
 * preferences, and schedules a reset broadcast 60 seconds later. Any other action only clears the
 * "set" flag. Both paths end by passing all `WidgetType` widget ids to the provider's `onUpdate`.
 */
package app.widget;

import app.ui.util.ViewUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.widget.WidgetType;

import app.util3.k_2;

import app.ledger.LedgerQueries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.db.tasks.PlacesStore;

/**
 * Aktion 0 wechselt die Konto/Ort-Auswahl des Typ-Widgets zur nächsten Kombination,
 * jede andere setzt die Auswahl zurück; danach wird das Widget aktualisiert.
 */
public final class WidgetUpdateTask implements Runnable {
    /**
     * 0 moves to the next account/place pair; every other value resets the selection.
     */
    public final int actionId;
    public final WidgetType provider;
    public final Context context;

    public WidgetUpdateTask(WidgetType widgetType, Context context, int i) {
        this.actionId = i;
        this.provider = widgetType;
        this.context = context;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        WidgetType provider = this.provider;
        AppWidgetManager mgr;
        switch (this.actionId) {
            case 0:
                // Each entry is {account, place}. An account without places still gets one entry
                // with an empty place, so it stays selectable. For example, A with places X and Y
                // plus B with none gives [A,X], [A,Y], [B,""].
                ArrayList<String[]> combos = new ArrayList<>();
                PlacesStore store = new PlacesStore(ctx);
                Iterator<String> it = ((List<String>) k_2.w(
                        AppDatabase.getInstance(ctx).getBookingDao().database,
                        true, false,
                        new LedgerQueries(4))).iterator();
                while (it.hasNext()) {
                    String acc = it.next();
                    ArrayList<String> places = store.getPlaces(acc);
                    if (places.isEmpty()) {
                        combos.add(new String[]{acc, ""});
                    } else {
                        Iterator<String> placeIt = places.iterator();
                        while (placeIt.hasNext()) {
                            combos.add(new String[]{acc, placeIt.next()});
                        }
                    }
                }
                if (!combos.isEmpty()) {
                    String[] cur = ViewUtils.loadWidgetSelection(ctx);
                    // If the stored selection matches no entry, curIdx stays -1 and the modulo
                    // picks entry 0. With three entries, a current index of 1 gives 2, and 2 wraps
                    // to 0.
                    int curIdx = -1;
                    for (int i = 0; i < combos.size(); i++) {
                        if (combos.get(i)[0].equals(cur[0]) && combos.get(i)[1].equals(cur[1])) {
                            curIdx = i; break;
                        }
                    }
                    String[] next = combos.get((curIdx + 1) % combos.size());
                    String nextAcc = next[0];
                    String nextPlace = next[1];
                    // Writes the pair with "set" true and a timestamp, turning null parts into "".
                    ctx.getApplicationContext().getSharedPreferences("widget_selection", 0)
                            .edit()
                            .putString("account", nextAcc != null ? nextAcc : "")
                            .putString("place",   nextPlace != null ? nextPlace : "")
                            .putLong("ts", System.currentTimeMillis())
                            .putBoolean("set", true)
                            .apply();
                }
                AlarmManager am = (AlarmManager) ctx.getSystemService("alarm");
                // Rebuilding the same PendingIntent lets AlarmManager replace an earlier pending
                // reset, so each press restarts the 60-second window.
                if (am != null) {
                    // Auswahl nach 60 Sekunden zurücksetzen
                    PendingIntent pi = PendingIntent.getBroadcast(ctx, 19,
                            new Intent(ctx, WidgetType.class).setAction("de.example.ausgaben.widget.RESET_SELECTION"),
                            201326592);
                    am.set(1, System.currentTimeMillis() + 60000L, pi);
                }
                mgr = AppWidgetManager.getInstance(ctx);
                // `apply()` updates the in-memory preferences at once, so the refresh sees the new
                // selection.
                provider.onUpdate(ctx, mgr, mgr.getAppWidgetIds(new ComponentName(ctx, WidgetType.class)));
                break;
            default:
                // Only the flag is cleared; the saved account and place stay, and action 0 later
                // continues from that pair.
                ctx.getApplicationContext().getSharedPreferences("widget_selection", 0)
                        .edit().putBoolean("set", false).apply();
                mgr = AppWidgetManager.getInstance(ctx);
                provider.onUpdate(ctx, mgr, mgr.getAppWidgetIds(new ComponentName(ctx, WidgetType.class)));
                break;
        }
    }
}
