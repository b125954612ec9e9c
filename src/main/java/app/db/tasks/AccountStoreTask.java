package app.db.tasks;

import androidx.room.util.DBUtil;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import eventbus.EventBus;

/** Stores the order of the account types (kinds) as their sort positions, 0 first. */
public final class AccountStoreTask implements Runnable {
    public final EventBus bus;
    public final int kind;
    public final int[] order;

    public AccountStoreTask(EventBus bus, int kind, int[] order) {
        this.bus = bus;
        this.kind = kind;
        this.order = order;
    }

    @Override
    public final void run() {
        AccountProvider dao = (AccountProvider) bus.second;
        DBUtil.performBlocking((AppDatabase_Impl) dao.store, false, true, connection -> {
            for (int i = 0; i < order.length; i++) {
                AccountKindOrder row = new AccountKindOrder();
                row.kind = order[i];
                row.sortPos = i;
                dao.kindBinder.run(connection, row);
            }
            return null;
        });
    }
}
