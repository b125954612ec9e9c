/*
 * Loads data for one id and posts the result to the Handler in the EventBus's fourth slot, so the
 * callback receives it there rather than on the loading thread. Kind 0 loads an AccountGroup
 * through the provider in the bus's second slot and passes it on as TaskRunnable kind 1. Any other
 * kind loads a list through the BookingDao in the first slot and passes it on as
 * ListCallbackRunnable kind 0.
 */
package app.db.tasks;

import android.os.Handler;

import eventbus.EventBus;
import app.util3.AppUtils;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

public final class LoadRunnable implements Runnable {

    public final int kind;
    public final EventBus holder;
    public final long id;
    public final ValueListener callback;

    public LoadRunnable(EventBus holder, long id, ValueListener callback, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.id = id;
        this.callback = callback;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AccountGroup result;
                // A non-positive id skips the query, but the null result is still posted, so the
                // callback always fires.
                if (this.id <= 0)
                    result = null;
                else {
                    AccountProvider helper = (AccountProvider) this.holder.second;
                    QueryLoader query = new QueryLoader(7, this.id);
                    result = (AccountGroup) AppUtils.runInDatabase((AppDatabase_Impl) helper.store, true, false, query);
                }
                TaskRunnable listener = new TaskRunnable(this.callback, 1, result);
                ((Handler) this.holder.fourth).post(listener);
                return;
            }

            default: {
                List result;
                // Same rule here: an id of 0 or less yields an empty list instead of a query.
                if (this.id <= 0) {
                    result = new ArrayList<>();
                } else {
                    BookingDao store = (BookingDao) this.holder.first;
                    QueryLoader query = new QueryLoader(3, this.id);
                    result = (List) AppUtils.runInDatabase(store.database, true, false, query);
                }
                ListCallbackRunnable runnable = new ListCallbackRunnable(this.callback, result, 0);
                ((Handler) this.holder.fourth).post(runnable);
                break;
            }
        }
    }


}
