package app.widget.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.ledger.LedgerQueries;
import app.ui.util.ViewUtils;
import app.util3.k_2;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import query.TransactionQuery;

/** What a widget shows: the account and place picked on the widget (else the default ones), their balance and the provider's actions. */
public final class ProviderUpdateData {
    public final String account;
    public final String place;
    /** Whether a pick is active; it is reset a minute after the last change. */
    public final boolean selected;
    public final String[] actions;
    /** Balance of the account in cents; of all bookings when no account is shown. */
    public final long balance;

    public ProviderUpdateData(String account, String place, boolean selected, long balance, String[] actions) {
        this.account = account;
        this.place = place;
        this.selected = selected;
        this.balance = balance;
        this.actions = actions;
    }

    public static ProviderUpdateData load(Context ctx, String[] actions) {
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("widget_selection", 0);
        // The type widget's pick while it lasts, else the default account and its place.
        String[] shown = ViewUtils.loadWidgetSelection(ctx);
        long balance = (Long) k_2.w((AppDatabase_Impl) AppDatabase.getInstance(ctx).getBookingDao().database, true, false,
                shown[0].isEmpty() ? new LedgerQueries(19) : new TransactionQuery(shown[0], 13));
        return new ProviderUpdateData(shown[0], shown[1], prefs.getBoolean("set", false), balance,
                actions == null ? new String[0] : actions);
    }
}
