package app.widget.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.db.tasks.PlacesStore;
import app.db.tasks.PortfolioQuery;
import app.ledger.LedgerQueries;
import app.ui.util.ViewUtils;
import app.util3.k_2;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import query.TransactionQuery;

import java.util.ArrayList;

/** What a widget shows: the account and place picked on the widget (else the default ones), their balance and the provider's actions. */
public final class ProviderUpdateData {
    public final String account;
    public final String place;
    /** Whether a pick is active; it is reset a minute after the last change. */
    public final boolean selected;
    public final String[] actions;
    /** Balance of the account in cents; of all bookings when no account is shown. */
    public final long balance;
    /** The place's own amount in cents, as the balance tile shows it; the balance without a place. */
    public final long placeBalance;

    public ProviderUpdateData(String account, String place, boolean selected, long balance, long placeBalance, String[] actions) {
        this.account = account;
        this.place = place;
        this.selected = selected;
        this.balance = balance;
        this.placeBalance = placeBalance;
        this.actions = actions;
    }

    public static ProviderUpdateData load(Context ctx, String[] actions) {
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("widget_selection", 0);
        // The type widget's pick while it lasts, else the default account and its place.
        String[] shown = ViewUtils.loadWidgetSelection(ctx);
        AppDatabase_Impl db = AppDatabase.getInstance(ctx).getBookingDao().database;
        long balance = (Long) k_2.w(db, true, false,
                shown[0].isEmpty() ? new LedgerQueries(19) : new TransactionQuery(shown[0], 13));
        // A place holds its own entries; the account's primary place the rest of the account, what
        // its other places don't (MainActivity.updateSummaryRows).
        long placeBalance = balance;
        PlacesStore places = new PlacesStore(ctx);
        if (!shown[1].isEmpty() && !shown[1].equals(places.getNote(shown[0]))) {
            placeBalance = (Long) k_2.w(db, true, false, new PortfolioQuery(3, shown[0], shown[1]));
        } else if (!shown[1].isEmpty()) {
            for (String p : (ArrayList<String>) places.getPlaces(shown[0])) {
                if (!p.equals(shown[1])) placeBalance -= (Long) k_2.w(db, true, false, new PortfolioQuery(3, shown[0], p));
            }
        }
        return new ProviderUpdateData(shown[0], shown[1], prefs.getBoolean("set", false), balance, placeBalance,
                actions == null ? new String[0] : actions);
    }
}
