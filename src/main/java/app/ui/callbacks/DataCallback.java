/*
 * Combines a value listener and a database task, each bound to an owner, a long and an extra
 * object whose types depend on the kind. As a listener it forwards search results to a search
 * bar's callback, fills the before and after balance lines of the booking editor, or starts
 * editing a corrected booking. As a task it runs a query loader for the id on the database,
 * reloads the owner's store and updates notifications.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.TextView;

import R5.AmountFormatter;
import app.db.room.DbRunner;
import app.db.tasks.CorrectionPair;
import app.db.tasks.PlacesStore;
import app.db.tasks.QueryLoader;
import app.db.tasks.AnalysisExtraDao;
import app.db.tasks.Task;
import app.db.tasks.ValueListener;
import app.io.FontGlyphMapper;
import app.service.NotificationSync;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.NotificationRulesActivity;

import java.util.List;

/** Value listener and task bound to an owner, an id and an extra object; the kind selects the action. */
public final class DataCallback implements ValueListener, Task {
    /**
     * Chooses the accept branch: 0 for search results, 1 for the balance lines, and any other
     * value for the correction; run ignores it.
     */
    public final int kind;

    public final Object owner;

    public final long id;

    public final Object extra;

    public DataCallback(Object owner, long id, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.id = id;
        this.extra = extra;

    }

    @Override
    public void accept(Object value) {
        long id = this.id;
        Object extra = this.extra;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                {
                    List list = (List) value;
                    ((SearchBarController) owner).callback.onResult(id, (String) extra, list);
                    break;
                }
            case 1:
                {
                    // Shows the balance before and after this booking; the value is the balance after it.
                    Long balanceAfter = (Long) value;
                    BookingEditActivity activity = (BookingEditActivity) owner;
                    // A scheduled occurrence (id -1) is not stored, so the sum ends before it and
                    // is the balance before it; its amount gives the balance after.
                    if (activity.booking.offset < 0L) balanceAfter += id;
                    // Worked example with id 1200 and a delivered value of 5000: a stored booking
                    // shows 3800 before and 5000 after, while a booking with a negative offset
                    // shows 5000 before and 6200 after.
                    long balanceBefore = balanceAfter - id;
                    String currency = (String) extra;
                    TextView beforeView = activity.datePrefix;
                    beforeView.setText(activity.getString(R.string.balance_before,
                            AmountFormatter.formatWithCurrency(currency, balanceBefore)));
                    TextView afterView = activity.amountPrefix;
                    afterView.setText(activity.getString(R.string.balance_after,
                            AmountFormatter.formatWithCurrency(currency, balanceAfter)));
                    // Both lines are made visible only after their text has been set.
                    activity.datePrefix.setVisibility(0);
                    activity.amountPrefix.setVisibility(0);
                    break;
                }
            default:
                {
                    CorrectionPair correction = (CorrectionPair) value;
                    VoiceInputHandler handler = (VoiceInputHandler) owner;
                    // The extra must be a PlacesStore whose prefs field holds a String; it is cast
                    // here and then passed on.
                    handler.startBookingEdit(correction, id, (String) ((PlacesStore) extra).prefs);
                    break;
                }

        }

    }

    @Override
    public Object run() {
        // run needs a NotificationRulesActivity owner and a Context extra, whatever the kind.
        FontGlyphMapper store = ((NotificationRulesActivity) owner).repository.fontGlyphMapper;
        AnalysisExtraDao dao = (AnalysisExtraDao) store.emptyMap;
        QueryLoader task = new QueryLoader(13, id);
        // The loader runs on the database through DbRunner before reload, so the reloaded store
        // sees the change, and notifications are updated last from the extra context.
        DbRunner.run(dao.database, false, true, task);
        store.reload();
        NotificationSync.update((Context) extra);
        // Returns TRUE whenever the steps above return normally.
        return Boolean.TRUE;
    }
}
