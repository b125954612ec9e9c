/*
 * Runs one of several deferred jobs chosen by an integer mode. The untyped fields target, text and
 * payload are cast to whatever that mode needs. The modes save a booking, confirm a receipt-folder
 * change, show a loaded receipt bitmap in a view holder, and build payee and tag suggestions from
 * two database queries. Other modes store one or several trimmed values through a repository and
 * then post a completion runnable to its main handler. A mode must be paired with arguments of the
 * types its branch casts to, and each constructor fixes which field receives which argument.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.db.tasks.AccountDao;
import app.db.tasks.NamedFlag;
import app.db.tasks.PayeeCategoryQuery;
import app.db.tasks.TagUtils;
import app.db.tasks.TaskRunnable;
import app.db.tasks.TransactionRepository;
import app.db.tasks.WebDavStore;
import app.dbutil.DbRunner;
import app.export.ExpenseHelper;
import app.export.UiRunnable;
import app.notify.ExecutorTask;
import query.TransactionQuery;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public final class DeferredAction2 implements Runnable {

    /**
     * Selects the branch taken in run. Any value other than 0 to 4 falls through to the
     * multi-value store.
     */
    public final int mode;
    public final Object target;
    public final Object text;
    public final Object payload;
    /**
     * Copied into the local added in run. Its meaning depends on the mode: in mode 1 it decides
     * whether a confirmation is needed, and in mode 2 it picks the offline text.
     */
    public final boolean flag;

    // mode 0: Buchung speichern, 1: Beleg-Ordner pruefen, 2: Belegbild anzeigen,
    //      3: Vorschlaege suchen, 4: einen Wert speichern, sonst: mehrere Werte speichern
    public DeferredAction2(Object target, String text, boolean flag, Object payload, int mode) {
        this.mode = mode; this.target = target; this.text = text; this.flag = flag; this.payload = payload;
    }

    /**
     * Unlike the first constructor, this one puts the list in payload and the fourth argument in
     * text. That fits mode 0, with a validated list and a String key, and the default mode, with a
     * value list and a UiRunnable.
     */
    public DeferredAction2(Object target, ArrayList list, boolean flag, Object text, int mode) {
        this.mode = mode; this.target = target; payload = list; this.flag = flag; this.text = text;
    }

    /**
     * Fixes mode 2. The label records which receipt the bitmap was loaded for, and run checks it
     * against the holder.
     */
    public DeferredAction2(ReceiptViewHolder holder, String label, Bitmap bitmap, boolean offline) {
        mode = 2; target = holder; text = label; payload = bitmap; flag = offline;
    }

    /**
     * Fixes mode 1. hasFiles decides whether the user must confirm before next runs, and folder is
     * shown in the confirmation message.
     */
    public DeferredAction2(ProfileSettingsActivity activity, boolean hasFiles, ProfileSettingsTask next, String folder) {
        mode = 1; target = activity; flag = hasFiles; payload = next; text = folder;
    }

    @Override
    public final void run() {
        boolean added = flag;
        Object target = this.target;
        Object key = text;
        switch (mode) {
            case 0: {
                BookingEditActivity activity = (BookingEditActivity) target;
                // The position and summary are written onto activity.booking before attachReceipts
                // receives that same object, so the save task sees the updated fields.
                activity.booking.position = activity.bookingTimestamp();
                ArrayList validated = (ArrayList) payload;
                // Fewer than two validated entries give an empty list instead of being passed to
                // toRows.
                ArrayList engineInput = validated.size() >= 2 ? activity.toRows(validated) : new ArrayList<>();
                BookingSaveCallback setScrolldown = new BookingSaveCallback(activity, 6);
                activity.booking.summary = activity.buildNote(false);

                activity.attachReceipts(activity.booking, false, new SaveActionTask(activity, added,
                        (String) key, engineInput, setScrolldown));
                break;
            }

            case 1: {
                ProfileSettingsActivity settingsActivity = (ProfileSettingsActivity) target;
                ProfileSettingsTask next = (ProfileSettingsTask) payload;
                // Without files the follow-up runs at once. Otherwise it runs only from the
                // dialog's positive button, and the cancel button has no listener.
                if (!added) {
                    next.run();
                } else {
                    // Rueckfrage bei nicht leerem Beleg-Ordner
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(settingsActivity);
                    builder.setTitleRes(R.string.receipt_folder_not_empty_title);
                    String message = settingsActivity.getString(R.string.receipt_folder_not_empty_message, (String) key);
                    ((f.f_2) builder.source).f = message;
                    builder.setPositiveAction(R.string.receipt_folder_not_empty_continue, new RunnableDialogListener(next, 5));
                    builder.setNegativeAction(android.R.string.cancel, null);
                    builder.displayAlertBuilder();
                }
                break;
            }

            case 2: {
                ReceiptViewHolder holder = (ReceiptViewHolder) target;
                Bitmap bmp = (Bitmap) payload;
                // The holder can be reused for another receipt while the bitmap loads, so the
                // result is shown only when the label still matches.
                if (((String) key).equals(holder.label)) {
                    TextView caption = holder.captionView;
                    if (bmp == null) {
                        // A null bitmap means no image yet, and the flag picks the offline text
                        // over the wait text.
                        caption.setText(added ? R.string.receipt_offline : R.string.receipt_loading_wait);
                        caption.setVisibility(View.VISIBLE);
                    } else {
                        caption.setVisibility(View.GONE);
                        holder.imageView.setBitmap(bmp);
                    }
                } else if (bmp != null) {
                    bmp.recycle(); // Holder zeigt inzwischen einen anderen Beleg
                }
                break;
            }

            case 3: {
                ExpenseHelper helper = (ExpenseHelper) target;
                AccountDao accDao = (AccountDao) helper.database;
                String query = (String) key;
                TransactionQuery transactionQuery = new TransactionQuery(query, 17);
                // Both lookups return their results directly on the thread running this runnable.
                // Only the finished suggestion list is handed on to the Handler.
                List accountMatches = (List) DbRunner.perform(accDao.database, true, false, transactionQuery);
                WebDavStore element = (WebDavStore) helper.store;
                PayeeCategoryQuery tagQuery = new PayeeCategoryQuery(query, added);
                List tagMatches = (List) DbRunner.perform(element.database, true, false, tagQuery);

                // The LinkedHashMap keeps insertion order, which fixes the ranking: the first
                // collectNamedTags pass, then the tag query results, then the second pass.
                LinkedHashMap map = new LinkedHashMap<>();
                TagUtils.collectNamedTags(map, accountMatches, added, true);
                // A null tag result is skipped entirely, and null elements inside it are skipped
                // one by one.
                if (tagMatches != null) {
                    for (NamedFlag t : (List<NamedFlag>) tagMatches) {
                        if (t != null) {
                            TagUtils.addTagValue(map, t.name, t.enabled); }
                    }
                }
                TagUtils.collectNamedTags(map, accountMatches, added, false);

                // hoechstens 6 Vorschlaege
                ArrayList<NamedFlag> suggestions = new ArrayList<>();
                for (NamedFlag info : (Collection<NamedFlag>) map.values()) {
                    // Values are taken in map order until six are collected; for example, ten
                    // merged entries yield only the first six.
                    if (suggestions.size() >= 6) { break; }
                    suggestions.add(info);
                }

                // Posting to the Handler from helper.options delivers the suggestions on that
                // handler's thread instead of the current one.
                TaskRunnable delivery = new TaskRunnable((BookingPayeeCallback) payload, 7, suggestions);
                ((Handler) helper.options).post(delivery);
                break;
            }

            case 4: {
                TransactionRepository repository = (TransactionRepository) target;
                String payeeName = (String) key;
                // A null or blank name is not stored, but the notifier is still posted, so the
                // caller gets its completion either way.
                if (payeeName != null && !payeeName.trim().isEmpty()) {
                    String trimmed = payeeName.trim();
                    repository.tagDao.store(trimmed, added);
                }
                ExecutorTask notifier = (ExecutorTask) payload;
                repository.mainHandler.post(notifier);
                break;
            }

            default: {
                TransactionRepository repository = (TransactionRepository) target;
                // Each null or blank entry is skipped. For example, [" a ", "", null] stores only
                // "a", with the same flag for every value.
                for (String value : (ArrayList<String>) payload) {
                    if (value == null || value.trim().isEmpty()) {
                        continue; }
                    String trimmed = value.trim();
                    repository.tagDao.store(trimmed, added);
                }
                // In this mode text holds the completion runnable, which is posted once after all
                // values are stored.
                UiRunnable delivery = (UiRunnable) key;
                repository.mainHandler.post(delivery);
            }
        }
    }

}
