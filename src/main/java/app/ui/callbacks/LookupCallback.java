/*
 * Receives the result of a template lookup and starts a BackgroundTask for a DepotActivity on the
 * repository executor with a title, category and tag. Mode 0 takes one record as given. Mode 1
 * tries, in order, a record whose note matches the counterpart, an ISIN template entry, and
 * findMatchingTemplate. If all three fail, it runs a further lookup through the import service and
 * passes a new mode 0 callback along with it.
 */
package app.ui.callbacks;

import android.net.Uri;

import app.db.tasks.BookingRecord;
import app.db.tasks.ListPostTask;
import app.db.tasks.StatementTemplates;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.export.ExpenseHelper;
import app.http.ActivityTaskHandler;
import app.ui.util.StatementUtils;
import app.util.AppUtils;
import app.util.CueDocument;
import de.obrevik.ausgaben.ui.DepotActivity;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** Dispatches a template lookup result (0 a single record, 1 a list of candidates). */
public final class LookupCallback implements ValueListener {
    public final int mode;
    public final f.m_2 activity;
    public final TransactionRepository manager;
    public final CueDocument config;
    public final Uri uri;
    public final String query;

    public LookupCallback(f.m_2 activity, TransactionRepository manager, CueDocument config, Uri uri, String query) {
        this.mode = 0;
        this.activity = activity;
        this.manager = manager;
        this.config = config;
        this.uri = uri;
        this.query = query;
    }

    /**
     * The id argument is stored as query and serves as the counterpart name in mode 1.
     */
    public LookupCallback(String id, f.m_2 activity, TransactionRepository manager, CueDocument config, Uri uri) {
        this.mode = 1;
        this.query = id;
        this.activity = activity;
        this.manager = manager;
        this.config = config;
        this.uri = uri;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            case 0: {
                BookingRecord record = (BookingRecord) value;
                String title = record.title;
                String category = record.category;
                String tag = record.tag;
                CueDocument config = this.config;
                // The uri and query are passed on unchanged, together with the record's three
                // texts.
                this.manager.executor.execute(new BackgroundTask((DepotActivity) activity, config, this.uri, this.query, title, category, tag));
                return;
            }
            default:
                List<BookingRecord> list = (List<BookingRecord>) value;
                CueDocument config = this.config;
                CueDocument cue = config != null ? config : null;
                String counterpart = this.query;
                f.m_2 activity = this.activity != null ? this.activity : null;
                TransactionRepository dataManager = this.manager != null ? this.manager : null;
                Uri fileUri = this.uri != null ? this.uri : null;
                BookingRecord matched = null;
                // Without a counterpart, the note and ISIN steps are skipped, and only template
                // matching and the fallback lookup remain.
                if (counterpart != null) {
                    Iterator<BookingRecord> it = list.iterator();
                    while (it.hasNext()) {
                        BookingRecord existing = it.next();
                        // Notes are compared trimmed and ignoring case, and the first match wins;
                        // for example, counterpart ACME matches a note " acme ".
                        if (counterpart.equalsIgnoreCase(existing.note.trim())) {
                            matched = existing;
                            break;
                        }
                    }
                    if (matched != null) {
                        String title = matched.title;
                        String category = matched.category;
                        String tag = matched.tag;
                        dataManager.executor.execute(new BackgroundTask((DepotActivity) activity, cue, fileUri, counterpart, title, category, tag));
                        return;
                    }
                    // A non-null array from findIsinEntry supplies the three texts for the task.
                    String[] isinEntry = new StatementTemplates(activity).findIsinEntry(counterpart);
                    if (isinEntry != null) {
                        String category2 = isinEntry[0];
                        String title2 = isinEntry[1];
                        String note = isinEntry[2];
                        dataManager.executor.execute(new BackgroundTask((DepotActivity) activity, cue, fileUri, counterpart, category2, title2, note));
                        return;
                    }
                }
                // Template matching uses the statement config and also runs when a counterpart
                // exists but neither earlier step matched.
                matched = StatementUtils.findMatchingTemplate(list, cue);
                if (matched != null) {
                    String title3 = matched.title;
                    String category3 = matched.category;
                    String tag3 = matched.tag;
                    dataManager.executor.execute(new BackgroundTask((DepotActivity) activity, cue, fileUri, counterpart, title3, category3, tag3));
                    return;
                }
                // With no counterpart, the file name of the uri becomes the name for the fallback
                // lookup.
                String base = counterpart;
                if (base == null) base = AppUtils.getFileName(activity, fileUri);
                // The new callback is mode 0 with the same inputs. It goes into
                // ActivityTaskHandler mode 10 along with both names, and ListPostTask mode 0 runs
                // that on the import service's executor.
                LookupCallback callback = new LookupCallback(activity, dataManager, cue, fileUri, counterpart);
                ActivityTaskHandler task = new ActivityTaskHandler(activity, base, counterpart, callback, 10);
                ExpenseHelper helper = dataManager.importService;
                ListPostTask lookup = new ListPostTask(helper, task, 0);
                ((ExecutorService) helper.listener).execute(lookup);
                return;
        }
    }
}
