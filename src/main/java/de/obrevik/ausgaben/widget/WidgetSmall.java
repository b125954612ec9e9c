package de.obrevik.ausgaben.widget;

import android.content.Context;
import android.widget.RemoteViews;

import app.widget.WidgetProviderBase;
import app.widget.data.ProviderUpdateData;

import de.obrevik.ausgaben.R;

/** Widget small: a tap opens a new booking. */
public class WidgetSmall extends WidgetProviderBase {
    @Override
    public int getLayoutId() {
        return R.layout.widget_small;
    }

    @Override
    public void onRemoteViewsUpdate(Context ctx, RemoteViews views, ProviderUpdateData data) {
        views.setOnClickPendingIntent(R.id.widget_root, createActivityIntent(10, ctx, "booking"));
    }
}
