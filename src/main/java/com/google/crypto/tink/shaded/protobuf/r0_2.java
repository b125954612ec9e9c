package com.google.crypto.tink.shaded.protobuf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.GridLayout;
import android.widget.ListAdapter;

import androidx.core.graphics.TypefaceCompatUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.WeakHashMap;

import I3.AppSettings;
import app.ledger.y_2;
import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.BackupChoice;
import app.ui.callbacks.EditorActionHandler;
import app.ui.callbacks.SelectionCallback;
import app.ui.callbacks.TextSubmitListener;
import app.ui.callbacks.ThemedDialogBuilder;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.notify.ScheduledReminderReceiver;
import timing.DurationUnitKind;

/**
 * Statics that R8 gathered in one class: the database builder, the daily reminder alarm, the
 * suggestion dropdowns, the keyboard, the profile colour swatches and picker, and a few library
 * helpers (durations, font files, failed coroutine results).
 */
public final class r0_2 {
    /** Hour of day at which the scheduled-booking check runs. */
    private static final int REMINDER_HOUR = 9;
    /** The dropdown mode G gave each field. */
    private static final Map<View, BackupChoice> DROPDOWN_MODES = new WeakHashMap<>();

    private r0_2() {
    }

    /** Starts the Room builder of the app's database in the file of that name. */
    public static y_2<AppDatabase> h(Context context, String name) {
        return new y_2<>(context, AppDatabase.class, name);
    }

    /**
     * Sets the daily alarm that checks for scheduled bookings due today, or cancels it when the
     * reminder is switched off.
     */
    public static void a(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) return;
        Intent check = new Intent(context, ScheduledReminderReceiver.class)
                .setAction("de.example.ausgaben.CHECK_SCHEDULED");
        PendingIntent pending = PendingIntent.getBroadcast(context, 20, check,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AppSettings settings = new AppSettings(context);
        if (!settings.prefs.getBoolean("scheduled_reminder", false) || !settings.isRemindersAllowed()) {
            alarms.cancel(pending);
            return;
        }
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_YEAR, 1);
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pending);
    }

    /**
     * Hands text picked from the dropdown, or confirmed with the keyboard, to the listener. The
     * listener is kept in the view's tag, which also marks the field for taking over a single
     * remaining suggestion.
     */
    public static void w(AutoCompleteTextView view, TextSubmitListener listener) {
        view.setTag(R.id.tag_suggestion_source, listener);
        view.setOnItemClickListener((parent, item, position, id) -> {
            view.setTag(R.id.tag_suggestion_item, parent.getItemAtPosition(position));
            listener.onTextSubmitted(view.getText().toString());
        });
        view.setOnEditorActionListener(new EditorActionHandler(2, view));
    }

    /** Closes the dropdown and submits the field's text to its listener, if it has one. */
    public static void I(AutoCompleteTextView view) {
        view.dismissDropDown();
        Object listener = view.getTag(R.id.tag_suggestion_source);
        if (listener instanceof TextSubmitListener) {
            ((TextSubmitListener) listener).onTextSubmitted(view.getText().toString());
        }
    }

    /**
     * Opens the dropdown when the field is tapped or gains focus. RESTORE lists every entry
     * whatever the field holds; KEEP lists those matching the text.
     */
    public static void G(AutoCompleteTextView view, BackupChoice mode) {
        DROPDOWN_MODES.put(view, mode);
        view.setOnClickListener(new ActionClickListener3(14, view));
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) x(view);
        });
    }

    /** Shows the dropdown list of the field in the mode G set for it. */
    public static void x(AutoCompleteTextView view) {
        ListAdapter adapter = view.getAdapter();
        if (adapter == null || view.getWindowToken() == null) return;
        boolean keep = DROPDOWN_MODES.get(view) == BackupChoice.KEEP;
        if (adapter instanceof Filterable) {
            CharSequence constraint = keep ? view.getText() : null;
            ((Filterable) adapter).getFilter().filter(constraint, count -> {
                if (view.getWindowToken() != null) view.showDropDown();
            });
        } else {
            view.showDropDown();
        }
    }

    /** Hides the soft keyboard shown for the window of the view. */
    public static void J(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A round swatch in the given colour. */
    public static GradientDrawable N(int color) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        return swatch;
    }

    /**
     * Shows the colours as round swatches; a tap closes the dialog and hands the index of the
     * colour to the callback.
     */
    public static void K(Activity activity, int titleRes, int[] colors, SelectionCallback callback) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Five columns of 36 dp swatches 8 dp apart, the first and last 24 dp from the dialog's
        // edges as its title: 260 dp, which the 272 dp of a dialog at 320 dp holds.
        int size = Math.round(36 * density);
        int margin = Math.round(4 * density);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(5);
        grid.setPadding(margin * 5, margin * 4, margin * 5, 0);
        f.j_2[] dialog = new f.j_2[1];
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            View swatch = new View(activity);
            swatch.setBackground(N(colors[i]));
            swatch.setClickable(true);
            swatch.setOnClickListener(v -> {
                if (dialog[0] != null) dialog[0].dismiss();
                callback.onSelected(index);
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, lp);
        }
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
        builder.setTitleRes(titleRes);
        builder.customView = grid;
        ((f.f_2) builder.source).t = grid;
        builder.setNegativeAction(android.R.string.cancel, null);
        dialog[0] = builder.show();
    }

    /** kotlin.time's convertDurationUnit: the value in sourceUnit expressed in targetUnit. */
    public static long d(long value, DurationUnitKind sourceUnit, DurationUnitKind targetUnit) {
        return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit);
    }

    /** A fresh temporary file in the app's cache folder, or null when none can be made. */
    public static File p(Context context) {
        return TypefaceCompatUtil.getTempFile(context);
    }

    /** Copies the raw resource into the file; false when that fails. */
    public static boolean e(File file, Resources resources, int id) {
        return TypefaceCompatUtil.copyToFile(file, resources, id);
    }

    /** The failed kotlin.Result that a continuation resumes with. */
    public static Object g(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }
}
