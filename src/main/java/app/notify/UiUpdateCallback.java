/*
 * Delivers an asynchronous lookup result to a screen and writes location text into a buffered
 * notification row. accept casts both the value and target according to kind, so each kind works
 * only with its own pair of types, and a mismatch throws ClassCastException. updateCoords treats
 * target as the notification listener and id as the buffer row id.
 */
package app.notify;

import app.export.ExportUiCallback;

import I3.AppSettings;

import app.ui.callbacks.DataCallback;
import app.ui.callbacks.SearchBarController;
import app.ui.callbacks.AccountAdapter;
import app.ui.callbacks.ActivityCallback;
import app.ui.callbacks.VoiceInputHandler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;

import R5.AmountFormatter;
import app.db.tasks.AccountGroup;
import app.db.tasks.CorrectionPair;
import app.db.tasks.LoadBookingsTask;
import app.db.tasks.LoadRunnable;
import app.db.tasks.PriceQuote;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import eventbus.EventBus;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.notify.BankNotificationListener;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Callback whose work depends on {@code kind}: it applies a chosen account group,
 * shows a matching schedule entry for a security transaction, or opens the first
 * loaded draft. It also stores coordinates on a buffered notification.
 */
public final class UiUpdateCallback implements ValueListener {
    /** Id that the callback compares against or updates. */
    public final long id;
    /**
     * Selects the branch in accept: 1 applies an account group, 2 fills the schedule match, and
     * any other value opens a draft.
     */
    public final int kind;
    /**
     * Cast per use: SearchBarController for kind 1, SecurityTxEditActivity for kind 2,
     * VoiceInputHandler otherwise, and BankNotificationListener in updateCoords.
     */
    public final Object target;

    /** Creates a callback of the given kind for the target object. */
    public UiUpdateCallback(int kind, long id, Object buffered) {
        this.kind = kind;
        this.target = buffered;
        this.id = id;
    }

    @Override
    public void accept(Object lookup) {
        switch (this.kind) {
            case 1: {
                AccountGroup account = (AccountGroup) lookup;
                SearchBarController field = ((SearchBarController) this.target);
                // A null group means all accounts and maps to id 0, which is also the id stored
                // and loaded below.
                long accountId = account == null ? 0L : account.id;
                // The preference is written only when the chosen id differs from the id this
                // callback was created with; negative ids are stored as 0.
                if (this.id != accountId) {
                    AppSettings prefs = field.repository;
                    long value = accountId > 0L ? accountId : 0L;
                    prefs.prefs.edit().putLong(prefs.prefixKey("account_group"), value).apply();
                }
                // A null group shows the localized all-accounts label; a group without a name
                // shows an empty label.
                String name = account == null ? field.host.getString(R.string.account_all) : account.name;
                AccountAdapter countHandler = field.listener;
                countHandler.label = name == null ? "" : name;
                countHandler.refresh();
                // After the label is refreshed, three loads for the chosen id start in the
                // background, on the event bus executor and the repository executor.
                ExportUiCallback countCallback = new ExportUiCallback(4, countHandler);
                TransactionRepository searchService = field.accountService;
                EventBus countBus = searchService.backupService;
                ((ExecutorService) countBus.third).execute(new ActivityCallback(countBus, 28, countCallback));
                ExportUiCallback bookingsCallback = new ExportUiCallback(3, field);
                searchService.executor.execute(new LoadBookingsTask(searchService, accountId, bookingsCallback, 1));
                DataCallback accountCallback = new DataCallback(field, accountId, name, 0);
                EventBus accountBus = searchService.backupService;
                ((ExecutorService) accountBus.third).execute(new LoadRunnable(accountBus, accountId, accountCallback, 1));
                return;
            }
            case 2: {
                List quotes = (List) lookup;
                SecurityTxEditActivity activity = (SecurityTxEditActivity) this.target;
                // Drops results of an older request, or results arriving after the activity began
                // finishing or was destroyed, so a slow lookup cannot overwrite a newer one.
                if (this.id != activity.matchRequestId || activity.isFinishing() || activity.isDestroyed())
                    return;
                // No quote clears the match and hides the box (8 is View.GONE); otherwise only the
                // first quote is used and the box is shown checked.
                if (quotes.isEmpty()) {
                    activity.scheduleMatch = null;
                    activity.scheduleMatchBox.setVisibility(8);
                } else {
                    activity.scheduleMatch = (PriceQuote) quotes.get(0);
                    // The date uses DateFormat.SHORT (3) in the first locale of the current
                    // configuration.
                    String dueDate = DateFormat
                            .getDateInstance(3, activity.getResources().getConfiguration().getLocales().get(0))
                            .format(new Date(activity.scheduleMatch.item.amountCents));
                    activity.scheduleMatchBox.setText(activity.getString(R.string.schedule_match_confirm, new Object[]{activity.scheduleMatch.item.account, dueDate, AmountFormatter.formatAmount(activity.scheduleMatch.item.createdAt, true)}));
                    activity.scheduleMatchBox.setChecked(true);
                    activity.scheduleMatchBox.setVisibility(0);
                }
                return;
            }
            default:
                List buffered = (List) lookup;
                VoiceInputHandler candidate = (VoiceInputHandler) this.target;
                // An empty list falls back to the shared empty draft, so startBookingEdit always
                // receives an entry.
                CorrectionPair freeTexts = buffered.isEmpty() ? VoiceInputHandler.EMPTY_DRAFT : (CorrectionPair) buffered.get(0);
                candidate.startBookingEdit(freeTexts, this.id, "");
                return;
        }
    }

    /**
     * Stores the coordinates text on the buffered entry and sets its ready_at to 0.
     */
    public void updateCoords(String text) {
        var notificationListener = ((BankNotificationListener) this.target);
        long bufferId = this.id;

        SQLiteOpenHelper buffer = NotificationBufferDb.getInstance(notificationListener);
        // Locking the helper instance serializes this update with other code that synchronizes on
        // the same buffer helper.
        synchronized (buffer) {
            if (bufferId > 0) {

                ContentValues values = new ContentValues();
                // Empty text, as sent by StringTaskRunnable, leaves any stored coords untouched
                // while still clearing ready_at.
                if (!text.isEmpty()) {
                    values.put("coords", text);
                }
                values.put("ready_at", 0L);
                buffer.getWritableDatabase().update("notification_buffer", values, "id = ?",
                        new String[]{String.valueOf(bufferId)});
            }
        }
    }

}
