/*
 * Runs one database query through the presenter's CorrectionDao and posts the resulting list to
 * the presenter's Handler, wrapped in a runnable that carries the callback. Mode 0 uses a
 * DatabaseQueryMapper and sorts a copy of the result; any other mode uses a LedgerQuery and posts
 * the list as returned.
 */
package app.db.tasks;

import android.os.Handler;

import app.export.ComparatorFactory;
import app.export.ExpenseHelper;
import app.util3.AppUtils;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListPostTask implements Runnable {
    public final int mode;
    public final ExpenseHelper presenter;
    public final ValueListener callback;

    public ListPostTask(ExpenseHelper presenter, ValueListener callback, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only mode 0 has its own branch; every other value takes the default branch.
        switch (this.mode) {
            default: {
                LedgerQuery q = new LedgerQuery(28);
                CorrectionDao dao = (CorrectionDao) this.presenter.database;
                AppDatabase_Impl db = dao.database;
                List list = (List) AppUtils.runInDatabase(db, true, false, q);
                ValueListener cb = this.callback;
                ListCallbackRunnable runnable = new ListCallbackRunnable(cb, list, 3);
                Handler handler = (Handler) this.presenter.options;
                // Posting hands delivery to the Handler's thread instead of invoking the callback
                // from this one.
                handler.post(runnable);
                return;
            }
            case 0: {
                ExpenseHelper helper = this.presenter;
                CorrectionDao dao = (CorrectionDao) helper.database;
                AppDatabase_Impl db = dao.database;
                DatabaseQueryMapper classifier = new DatabaseQueryMapper(0);
                List list = (List) AppUtils.runInDatabase(db, true, false, classifier);
                // The query's own list is left in its returned order; only this copy is sorted and
                // passed on.
                ArrayList copy = new ArrayList(list);
                Collections.sort(copy, new ComparatorFactory(8));
                ValueListener cb = this.callback;
                ListNotifier runnable = new ListNotifier(cb, copy, 2);
                Handler handler = (Handler) helper.options;
                handler.post(runnable);
                return;
            }
        }
    }
}
