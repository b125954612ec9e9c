package de.obrevik.ausgaben.widget;

import android.content.Context;
import android.widget.RemoteViews;

import app.widget.WidgetProviderBase;
import app.widget.data.ProviderUpdateData;

import de.obrevik.ausgaben.R;

/** Widget large: new booking, voice entry, number entry or balances. */
public class WidgetLarge extends WidgetProviderBase {
    @Override
    public int getLayoutId() {
        return R.layout.widget_large;
    }

    @Override
    public void onRemoteViewsUpdate(Context ctx, RemoteViews views, ProviderUpdateData data) {
        views.setOnClickPendingIntent(R.id.widget_root, createActivityIntent(30, ctx, "booking"));
        views.setOnClickPendingIntent(R.id.widget_voice, createActivityIntent(31, ctx, "voice"));
        views.setOnClickPendingIntent(R.id.widget_digits, createActivityIntent(32, ctx, "digits"));
        views.setOnClickPendingIntent(R.id.widget_balances, createActivityIntent(33, ctx, "balances"));
    }
}
