package de.obrevik.ausgaben.widget;

import android.content.Context;
import android.widget.RemoteViews;

import app.widget.WidgetProviderBase;
import app.widget.data.ProviderUpdateData;

import de.obrevik.ausgaben.R;

/** Widget medium: new booking or voice entry. */
public class WidgetMedium extends WidgetProviderBase {
    @Override
    public int getLayoutId() {
        return R.layout.widget_medium;
    }

    @Override
    public void onRemoteViewsUpdate(Context ctx, RemoteViews views, ProviderUpdateData data) {
        views.setOnClickPendingIntent(R.id.widget_root, createActivityIntent(20, ctx, "booking"));
        views.setOnClickPendingIntent(R.id.widget_voice, createActivityIntent(21, ctx, "voice"));
    }
}
