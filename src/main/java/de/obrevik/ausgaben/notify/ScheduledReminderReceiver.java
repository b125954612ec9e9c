/*
 * Reacts to two broadcasts: after boot it hands the application context to r0_2.a, and on the
 * scheduled-check action it runs a BackgroundTask on a new thread while the broadcast is kept open
 * through goAsync. countDueToday sums how often stored drafts recur within the current local day.
 * showReminder creates the "scheduled_due" channel, builds an auto-cancelling notification that
 * opens ScheduledActivity, and posts it through NotificationPoster.
 */
package de.obrevik.ausgaben.notify;

import app.db.tasks.BookingDraft;
import app.db.tasks.TagUtils;

import app.export.BackgroundTask;

import task.NotificationApi29;
import app.task.NotificationPoster;

import I3.AppSettings;

import collection.CompactSet;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.crypto.tink.shaded.protobuf.r0_2;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.ui.ScheduledActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Handles boot and the scheduled-check broadcast; posts a reminder about
 * scheduled bookings due today.
 */
public class ScheduledReminderReceiver extends BroadcastReceiver {

    /**
     * Only this action and boot completed are handled; any other action returns at once.
     */
    static final String ACTION_CHECK = "de.example.ausgaben.CHECK_SCHEDULED";

    @Override
    public final void onReceive(Context context, Intent pi) {
        // The application context is used because it is handed to a thread that runs after
        // onReceive returns.
        Context ctx = context.getApplicationContext();
        // A null intent gives a null action, which matches neither check because equals is called
        // on the constants.
        String action = pi == null ? null : pi.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            r0_2.a(ctx);
            return;
        }
        if (!ACTION_CHECK.equals(action)) return;
        AppSettings st = new AppSettings(ctx);
        // Both must hold: the "scheduled_reminder" preference, which is false when unset, and
        // isRemindersAllowed.
        if (!st.prefs.getBoolean("scheduled_reminder", false)
                || !st.isRemindersAllowed()) return;
        // goAsync lets work continue after onReceive returns; the PendingResult goes to the task
        // together with the receiver and context.
        PendingResult result = goAsync();
        new Thread(new BackgroundTask(this, ctx, result, 3)).start();
    }

    public static final int dueCount = 0;

    /**
     * Counts today's occurrences over all stored drafts by adding up the sizes of the lists
     * returned by TagUtils.recurrenceTimes.
     */
    public static int countDueToday(Context ctx) {
        // The Calendar fields are cleared down to the millisecond, so from is local midnight at
        // the start of today.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long from = cal.getTimeInMillis();
        // 86,399,999 is one day in milliseconds minus one, so the window is inclusive: for a
        // midnight start the last instant is 23:59:59.999 of the same day.
        long until = from + 86_399_999L;
        int n = 0;
        // The row list is cast without a check, so each element must be a BookingDraft or the loop
        // throws.
        for (BookingDraft draft : (List<BookingDraft>) AppDatabase.getInstance(ctx).getSparseIndexTable().getAll()) {
            // Only drafts with a positive next due time are counted; each one adds the number of its
            // occurrences inside [from, until].
            if (draft.amountCents > 0) {
                // Each draft adds the number of times returned for the window, so a draft that
                // recurs twice today adds 2.
                n += TagUtils.recurrenceTimes(
                        draft.amountCents, draft.version, draft.isTransfer,
                        draft.origCreatedAt, from, until, 50).size();
            }
        }
        return n;
    }

    /**
     * The count is only inserted into the text string and is not checked, so a value of 0 still
     * posts a notification.
     */
    public static void showReminder(Context ctx, int due) {
        NotificationManager mgr =
                (NotificationManager) ctx.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // The channel is created only when the manager is available; creating a channel with an
        // existing id does not add a second one.
        if (mgr != null) {
            NotificationChannel ch = new NotificationChannel(
                    "scheduled_due",
                    ctx.getString(R.string.reminder_channel),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mgr.createNotificationChannel(ch);
        }
        Intent target = new Intent(ctx, ScheduledActivity.class);
        target.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_UPDATE_CURRENT make every reminder reuse and refresh the same
        // PendingIntent, and FLAG_IMMUTABLE stops other apps from changing the intent.
        android.app.PendingIntent tap = android.app.PendingIntent.getActivity(ctx, 0, target,
                android.app.PendingIntent.FLAG_IMMUTABLE
                        | android.app.PendingIntent.FLAG_UPDATE_CURRENT);

        // Builds the notification step by step like a compat builder; no
        // actions, persons or invisible actions are added.
        ArrayList<Object> actions = new ArrayList<>();
        ArrayList<Object> persons = new ArrayList<>();
        ArrayList<Object> invisibleActions = new ArrayList<>();
        Notification base = new Notification();
        base.when = System.currentTimeMillis();
        base.audioStreamType = -1;
        ArrayList<String> people = new ArrayList<>();
        base.icon = R.drawable.ic_notification_template_icon_bg;
        String titleText = ctx.getString(R.string.reminder_title);
        // Texts longer than 5120 characters are cut to their first 5120, so a 6000-character title
        // loses its last 880 characters.
        CharSequence title = titleText != null && titleText.length() > 5120
                ? titleText.subSequence(0, 5120) : titleText;
        String dueText = ctx.getString(R.string.reminder_due, due);
        CharSequence text = dueText != null && dueText.length() > 5120
                ? dueText.subSequence(0, 5120) : dueText;
        // The flag is read back by setAutoCancel below, so tapping the notification dismisses it.
        base.flags |= Notification.FLAG_AUTO_CANCEL;
        Bundle extras = new Bundle();
        // The channel id matches the one created above; with a different id the notification would
        // point to a channel that was not created here.
        Notification.Builder builder = new Notification.Builder(ctx, "scheduled_due");
        builder.setWhen(base.when).setSmallIcon(base.icon, base.iconLevel)
                .setContent(base.contentView).setTicker(base.tickerText, null)
                .setVibrate(base.vibrate)
                .setLights(base.ledARGB, base.ledOnMS, base.ledOffMS)
                .setOngoing((base.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((base.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((base.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(base.defaults)
                .setContentTitle(title).setContentText(text).setContentInfo(null)
                .setContentIntent(tap).setDeleteIntent(base.deleteIntent)
                .setFullScreenIntent(null, (base.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setNumber(0).setProgress(0, 0, false);
        builder.setLargeIcon((Icon) null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(0);
        // The actions list is still empty, so this branch is not entered and no action is added.
        Iterator<Object> actionIt = actions.iterator();
        if (actionIt.hasNext()) {
            actionIt.next().getClass();
            throw new ClassCastException();
        }
        builder.setShowWhen(true);
        builder.setLocalOnly(false);
        builder.setGroup(null);
        builder.setSortKey(null);
        builder.setGroupSummary(false);
        builder.setCategory(null);
        builder.setColor(0);
        builder.setVisibility(0);
        builder.setPublicVersion(null);
        builder.setSound(base.sound, base.audioAttributes);
        // Below API 28, the person URIs and people strings are merged through CompactSet so that
        // no entry appears twice; both lists are empty here, so people stays empty.
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList<String> personUris = new ArrayList<>(persons.size());
            Iterator<Object> personIt = persons.iterator();
            if (personIt.hasNext()) {
                personIt.next().getClass();
                throw new ClassCastException();
            }
            CompactSet<String> merged = new CompactSet<>(personUris.size() + people.size());
            merged.addAll(personUris);
            merged.addAll(people);
            people = new ArrayList<>(merged);
        }
        if (!people.isEmpty()) {
            for (String person : people) {
                builder.addPerson(person);
            }
        }
        Bundle builderExtras;
        // invisibleActions is empty, so builderExtras is null and the extras bundle stays
        // unchanged.
        if (invisibleActions.size() > 0) {
            builderExtras = new Bundle();
            Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle invisible = new Bundle();
            if (invisibleActions.size() > 0) {
                if (invisibleActions.get(0) == null) {
                    throw new NullPointerException();
                }
                throw new ClassCastException();
            }
            carExtensions.putBundle("invisible_actions", invisible);
            carExtensionsCopy.putBundle("invisible_actions", invisible);
            builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        } else {
            builderExtras = null;
        }
        builder.setExtras(builderExtras);
        builder.setRemoteInputHistory((CharSequence[]) null);
        builder.setBadgeIconType(0);
        builder.setSettingsText(null);
        builder.setShortcutId(null);
        builder.setTimeoutAfter(0L);
        builder.setGroupAlertBehavior(0);
        // The literal channel id is never empty, so sound, defaults, lights and vibration are
        // always cleared and alerting follows the channel's IMPORTANCE_DEFAULT settings.
        if (!TextUtils.isEmpty("scheduled_due")) {
            builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            Iterator<Object> personIt = persons.iterator();
            if (personIt.hasNext()) {
                personIt.next().getClass();
                throw new ClassCastException();
            }
        }
        // From API 29 on, NotificationApi29 makes further changes to the builder before build.
        if (Build.VERSION.SDK_INT >= 29) {
            NotificationApi29.applySystemActions(builder);
            NotificationApi29.applyBubble(builder);
        }
        Notification n = builder.build();
        // A SecurityException from posting is swallowed, so the reminder is dropped without
        // crashing the caller.
        try {
            new NotificationPoster(ctx).post(n);
        } catch (SecurityException ignored) { }
    }
}
