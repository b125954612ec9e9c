package app.ui.callbacks;

import de.obrevik.ausgaben.ui.AccountManageActivity;

import app.db.tasks.Record;
import app.db.tasks.ValueListener;
import app.http.AmountOkListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Three loading steps of the account management screen dispatch off
 * {@link #mode}.
 * <p><b>Mode 0</b> — stores the loaded int array on the activity and
 * starts loading the items.</p>
 * <p><b>Mode 1</b> — stores the loaded items on the activity and starts
 * loading the map.</p>
 * <p><b>Other modes</b> — store the loaded map, then start one
 * {@link AmountOkListener} per item of kind 7, or refresh the adapter
 * right away when there is none.</p>
 */
public final class AccountManageCallback implements ValueListener {

    public final int mode;
    public final AccountManageActivity activity;

    public AccountManageCallback(AccountManageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void accept(Object payload) {
        switch (mode) {
            case 0: {
                int[] colors = (int[]) payload;
                activity.rowColors = colors;
                // Each step starts the next one with a fresh callback (0, then 1, then 2). This
                // order ensures the items are loaded before the map step filters them.
                activity.helper.getItems(new AccountManageCallback(activity, 1));
                break;
            }
            case 1: {
                List items = (List) payload;
                // Clearing and refilling keeps the same list object, rather than replacing it with
                // the payload.
                activity.items.clear();
                activity.items.addAll(items);
                activity.helper.getLatestPrices(new AccountManageCallback(activity, 2));
                break;
            }
            default: {
                Map loaded = (Map) payload;
                // The cache is replaced in place, so entries from an earlier load do not survive.
                activity.itemCache.clear();
                activity.itemCache.putAll(loaded);
                // Collect the labels of all kind-7 items, then load each of them
                java.util.ArrayList names = new java.util.ArrayList();
                for (Iterator i = activity.items.iterator(); i.hasNext(); ) {
                    Record item = (Record) i.next();
                    // Duplicate labels are not merged, so each copy gets its own load and adds one
                    // to the count.
                    if (item.kind == 7) names.add(item.label);
                }
                if (names.isEmpty()) {
                    // With no kind-7 items no listener is started, so the refresh happens here
                    // directly.
                    activity.adapter.refresh();
                } else {
                    // Counter of pending loads, shared by all listeners
                    final int[] pending = new int[]{names.size()};
                    for (Iterator i = names.iterator(); i.hasNext(); ) {
                        String accName = (String) i.next();
                        activity.helper.loadByName(accName, new AmountOkListener(activity, accName, pending, 1));
                    }
                }
            }
        }
    }
}
