package cloud;

import I3.AppSettings;
import I3.Prefs;

import android.os.Handler;
import android.os.Looper;

import app.db.tasks.AccountQuery;
import app.db.tasks.BookingDbTask;
import app.db.tasks.LedgerQuery;
import app.db.tasks.ParseState;
import app.db.tasks.ScheduledAdvance;
import app.db.tasks.WebDavStore;
import app.ui.util.ViewUtils;
import app.util3.AppUtils;

import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The confirmed change away from the KMyMoney format (BackgroundTask 10, after its warning). */
public final class CloudSync {
    private CloudSync() {}

    /**
     * "Verwerfen": drops what the warning counted (DispatchTask 18), so no later KMyMoney export
     * writes it: the queued deletes, the advanced schedules (their dates kept on the phone), the pending security bookings and the
     * edits of exported bookings. Then stores the chosen export format, as ViewUtils.changeExportMode
     * does without pending changes; onDone, which updates the screen, runs on the main thread.
     */
    public static void upload(Prefs prefs, String mode, Runnable onDone) {
        AppDatabase_Impl db = (AppDatabase_Impl) AppDatabase.getInstance(prefs.context);
        AppUtils.runInDatabase(db, false, true, new LedgerQuery(14));
        // A booked or skipped date stays so on the phone: the schedule takes its advance's next due
        // date, as an export does (PendingUpdateTask), before the advances go.
        for (Object advance : (List) AppUtils.runInDatabase(db, true, false, new LedgerQuery(21))) {
            AppUtils.runInDatabase(db, false, true, new AccountQuery(((ScheduledAdvance) advance).kmyId, ((ScheduledAdvance) advance).nextDueMs));
        }
        AppUtils.runInDatabase(db, false, true, new LedgerQuery(22));
        AppUtils.runInDatabase(db, false, true, new BookingDbTask(5, "UPDATE security_tx SET pending = ? WHERE pending = ?", new ArrayList(Arrays.asList(0L, 1L))));
        WebDavStore bookings = db.getWebDavStore();
        ArrayList edited = new ArrayList();
        for (Object booking : bookings.findAll()) edited.add(((ParseState) booking).offset);
        if (!edited.isEmpty()) bookings.markExported(edited);
        new Handler(Looper.getMainLooper()).post(() -> ViewUtils.saveExportMode((AppSettings) prefs, mode, onDone));
    }
}
