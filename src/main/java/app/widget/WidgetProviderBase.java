package app.widget;

import app.notify.ExecutorTask;

import app.widget.data.ProviderUpdateData;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.widget.WidgetLarge;
import de.obrevik.ausgaben.widget.WidgetMedium;
import de.obrevik.ausgaben.widget.WidgetSmall;
import de.obrevik.ausgaben.widget.WidgetType;

/**
 * Gemeinsame Basisklasse für alle Widget-Provider.
 *
 * Subklassen liefern {@link #getLayoutId()} und können optional
 * {@link #getExtraActions(Context)} und
 * {@link #onRemoteViewsUpdate(Context, RemoteViews, ProviderUpdateData)} überschreiben.
 */
public abstract class WidgetProviderBase extends AppWidgetProvider {

    /** Layout-ID für diesen Provider. */
    public abstract int getLayoutId();

    /**
     * Liefert zusätzliche Daten für den Provider.
     * Default: null.
     */
    public String[] getExtraActions(Context ctx) {
        return null;
    }

    /**
     * Optional: manipulate the RemoteViews with provider-specific elements.
     * Default: no-op.
     */
    public void onRemoteViewsUpdate(Context ctx, RemoteViews views, ProviderUpdateData data) {
    }

    // ── Statische Hilfsmethoden ────────────────────────────────────────────────

    public static PendingIntent createActivityIntent(int id, Context ctx, String action) {
        // SINGLE_TOP hands the extra to a MainActivity already on top of its task through
        // onNewIntent instead of stacking a second instance.
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (action != null) {
            intent.putExtra("widget_action", action);
        }
        // Extras take no part in PendingIntent matching, so with FLAG_UPDATE_CURRENT two calls
        // with the same id share one PendingIntent and the later action overwrites the earlier
        // one; each action needs its own id.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getActivity(ctx, id, intent, flags);
    }

    /**
     * Sends an {@code APPWIDGET_UPDATE} broadcast to all widget providers currently
     * installed.
     *
     * <p>Providers without any active widget are skipped.
     */
    public static void sendUpdateBroadcast(Context ctx) {
        AppWidgetManager wm = AppWidgetManager.getInstance(ctx);
        Class<?>[] providers = {
                WidgetSmall.class, WidgetMedium.class,
                WidgetLarge.class, WidgetType.class
        };
        for (Class<?> provider : providers) {
            int[] ids = wm.getAppWidgetIds(new ComponentName(ctx, provider));
            // Providers with no placed widget get no broadcast at all.
            if (ids == null || ids.length == 0) continue;
            Intent intent = new Intent(ctx, provider);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            ctx.sendBroadcast(intent);
        }
    }

    // ── Shared update lifecycle ────────────────────────────────────────────────

    @Override
    public final void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIds) {
        // The work moves off the main thread, and the thread keeps the application context instead
        // of the receiver context handed to this callback.
        final Context ctx = context.getApplicationContext();
        new Thread(new ExecutorTask(this, ctx, widgetIds, widgetManager, 13, false)).start();
    }
}
