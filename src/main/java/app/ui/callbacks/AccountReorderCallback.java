/*
 * Drives drag-and-drop reordering of the account list. onSelectedChanged lifts the dragged row and
 * notes what is being dragged. onMove swaps rows in the adapter's list only when the move stays
 * legal, and clearView restores the row and saves the resulting order. Dragging a header collapses
 * the list to headers; on release it stores the new group order and expands the list again.
 * Dragging an account stores the new order of its group; reordered and dragFromPosition carry the
 * kind of drag from start to release.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.db.tasks.AccountStoreTask;
import app.db.tasks.Record;
import compat.ElevationCompat;
import de.obrevik.ausgaben.ui.AccountManageActivity;
import recycler.ItemTouchCallback;
import recycler.ViewHolderRef;
import eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

public final class AccountReorderCallback extends ItemTouchCallback {

    /** True while header rows are being moved; the new type order is saved in clearView. */
    public boolean reordered = false;
    public final AccountManageActivity activity;
    /**
     * Holds the type group of the dragged account, not an adapter position; it is -1 when no
     * account drag is running.
     */
    public int dragFromPosition = -1;

    public AccountReorderCallback(AccountManageActivity activity) {
        this.activity = activity;
        // -1 marks the scroll-speed dimension as not yet read; interpolateOutOfBoundsScroll loads
        // it on first use.
        cachedMaxScrollSpeed = -1;
    }

    /** Rows are dragged up and down only; nothing is swiped. */
    @Override
    public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(3, 0);
    }

    /**
     * On drag start the row's elevation is saved and raised. A header drag collapses the list to
     * its headers and pads it so the header stays under the finger; an account drag remembers the
     * account's type group.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != 2 || viewHolder == null) {
            return;
        }
        View v = viewHolder.itemView;
        // The original elevation is kept in a view tag so clearView can put it back. The lift is 8
        // dp, e.g. 16 px more at density 2.
        v.setTag(2131296837, v.getElevation());
        ElevationCompat.setElevation(v, v.getElevation() + 8f * v.getResources().getDisplayMetrics().density);
        int position = viewHolder.getAdapterPosition();
        // A holder no longer bound to a row reports a negative position; it keeps the lift but
        // marks no drag.
        if (position < 0 || position >= activity.adapter.items.size()) {
            return;
        }
        AccountListRow row = activity.adapter.items.get(position);
        if (row.isHeader()) {
            reordered = true;
            int top = v.getTop();
            // Collapsing and rebuilding replaces all rows with headers only, so only header swaps
            // are possible until release. The view's top is captured first so the posted runnable
            // can line the header up after the new layout.
            activity.adapter.collapsed = true;
            activity.adapter.rebuildItems();
            activity.recyclerView.post(new ChangeRunnable(new AccountManageCallback(activity, 0), top, viewHolder, 0));
        } else {
            dragFromPosition = row.type;
        }
    }

    /** Headers move among headers; accounts only within their own type group. */
    @Override
    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPos = from.getAdapterPosition();
        int toPos = to.getAdapterPosition();
        ArrayList<AccountListRow> items = activity.adapter.items;
        if (fromPos < 0 || toPos < 0 || fromPos >= items.size() || toPos >= items.size()) {
            return false;
        }
        AccountListRow source = items.get(fromPos);
        AccountListRow target = items.get(toPos);
        // A header may only trade places with a header, and an account only with another account
        // of the same group. Any other swap is refused and the row stays put.
        if (source.isHeader() != target.isHeader() || (!source.isHeader() && source.type != target.type)) {
            return false;
        }
        // The swap changes the adapter's list immediately; nothing is stored until clearView.
        Collections.swap(items, fromPos, toPos);
        activity.adapter.notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView rv, ViewHolderRef viewHolder) {
        View v = viewHolder.itemView;
        Object savedElevation = v.getTag(2131296837);
        if (savedElevation instanceof Float) {
            ElevationCompat.setElevation(v, (Float) savedElevation);
        }
        // The tag is cleared and the translations zeroed so a recycled view starts without
        // leftovers of the drag.
        v.setTag(2131296837, null);
        v.setTranslationX(0f);
        v.setTranslationY(0f);

        if (reordered) {
            // Header rows were moved: save the new order of the account types
            ArrayList<Integer> newOrder = new ArrayList<>();
            // In the collapsed list every row is a header, so this walk yields each group type
            // once, in the dropped order.
            for (AccountListRow row : activity.adapter.items) {
                if (row.isHeader()) {
                    newOrder.add(row.type);
                }
            }
            int[] cached = new int[newOrder.size()];
            for (int k = 0; k < cached.length; k++) {
                cached[k] = newOrder.get(k);
            }
            // rowColors is updated before rebuildItems so the expanded list already uses the new
            // order; the same array goes to the store task on the executor.
            activity.rowColors = cached;
            EventBus store = activity.helper.backupService;
            ((ExecutorService) store.third).execute(new AccountStoreTask(store, 0, cached));
            // Undoes the top padding added for the header drag and turns clipping back on before
            // the accounts reappear.
            rv.setPadding(rv.getPaddingLeft(), 0, rv.getPaddingRight(), rv.getPaddingBottom());
            rv.setClipToPadding(true);
            activity.adapter.collapsed = false;
            activity.adapter.rebuildItems();
        } else if (dragFromPosition >= 0) {
            // Accounts moved: collect all account rows of the same type in new order
            ArrayList<Record> newOrder = new ArrayList<>();
            // Rows of other groups are skipped, since onMove never lets an account leave its
            // group.
            for (AccountListRow row : activity.adapter.items) {
                if (!row.isHeader() && row.type == dragFromPosition) {
                    newOrder.add(row.account);
                }
            }
            EventBus store = activity.helper.backupService;
            ((ExecutorService) store.third).execute(new ActivityCallback(store, 29, newOrder));
        }

        // Both fields are reset on every release so the next drag starts with neither kind set.
        dragFromPosition = -1;
        reordered = false;
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize,
                                             int viewSizeOutOfBounds, int totalSize,
                                             long msSinceStartScroll) {
        // No auto-scroll happens while headers are dragged in the collapsed list.
        if (reordered) {
            return 0;
        }
        if (cachedMaxScrollSpeed == -1) {
            cachedMaxScrollSpeed = recyclerView.getResources().getDimensionPixelSize(2131165341);
        }
        int direction = (int) Math.signum(viewSizeOutOfBounds);
        // ratio runs from -1 to 0, so ratio^5 + 1 rises quickly and then flattens, and the speed
        // is then scaled by (t/2000)^5 over the first 2000 ms. Example: viewSize 100, 50 out of
        // bounds, max speed 20. ratio -0.5 gives 0.96875 × 20 = 19, and at 1000 ms 0.03125 × 19
        // truncates to 0.
        float ratio = Math.min(1f, ((float) Math.abs(viewSizeOutOfBounds)) / (float) viewSize) - 1f;
        int scaled = (int) ((ratio * ratio * ratio * ratio * ratio + 1f) * (direction * cachedMaxScrollSpeed));
        float acceleration = msSinceStartScroll <= 2000 ? (float) msSinceStartScroll / 2000f : 1f;
        int result = (int) (acceleration * acceleration * acceleration * acceleration * acceleration * scaled);
        // A zero result becomes one pixel in the drag's direction so an early drag still moves the
        // list; in the example above, 1 is returned.
        return result == 0 ? (viewSizeOutOfBounds > 0 ? 1 : -1) : result;
    }
}
