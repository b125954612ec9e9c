package de.obrevik.ausgaben.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.widget.WidgetProviderBase;
import app.widget.WidgetUpdateTask;
import app.widget.data.ProviderUpdateData;

import de.obrevik.ausgaben.R;

/**
 * Widget with the picked account and place: a tap on the label steps to the next account/place
 * combination, a tap elsewhere opens a new booking. The pick is reset after a minute.
 */
public class WidgetType extends WidgetProviderBase {
    public static final String ACTION_NEXT = "de.example.ausgaben.widget.NEXT_SELECTION";
    public static final String ACTION_RESET = "de.example.ausgaben.widget.RESET_SELECTION";

    @Override
    public int getLayoutId() {
        return R.layout.widget_type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_NEXT.equals(action) || ACTION_RESET.equals(action)) {
            Context ctx = context.getApplicationContext();
            new Thread(new WidgetUpdateTask(this, ctx, ACTION_NEXT.equals(action) ? 0 : 1)).start();
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onRemoteViewsUpdate(Context ctx, RemoteViews views, ProviderUpdateData data) {
        String label = data.account.isEmpty() ? ctx.getString(R.string.widget_pick_account)
                : data.place.isEmpty() ? data.account : data.account + " · " + data.place;
        views.setTextViewText(R.id.widget_label, label);
        if (!data.place.isEmpty()) {
            views.setTextViewText(R.id.widget_balance, data.place + ": "
                    + I3.Formats.formatAmount(I3.CurrencySettings.currencyFor(data.account), data.placeBalance));
        }
        views.setOnClickPendingIntent(R.id.widget_label, PendingIntent.getBroadcast(ctx, 18,
                new Intent(ctx, WidgetType.class).setAction(ACTION_NEXT),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.widget_root, createActivityIntent(40, ctx, "booking"));
    }
}
