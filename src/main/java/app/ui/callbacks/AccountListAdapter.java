/*
 * Backs the account-management list. rebuildItems flattens the activity's accounts into rows: one
 * header per type group, in the order of activity.rowColors, each followed by that group's
 * accounts. onBindViewHolder then draws each row either as a coloured header or as an account with
 * its balance. groupOf maps an account kind to its group, and getAccountsOfType uses it to pick
 * and sort a group's accounts. Setting collapsed before rebuildItems leaves only the headers, each
 * showing its account count; the reorder callback relies on this while a header is dragged.
 */
package app.ui.callbacks;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import R5.AmountFormatter;
import app.db.tasks.Record;
import app.export.ComparatorFactory;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AccountManageActivity;
import recycler.RowAdapter;
import recycler.ViewHolderRef;

import java.util.ArrayList;

public final class AccountListAdapter extends RowAdapter {

    public final AccountManageActivity activity;
    /**
     * Flat row list read by getItemCount and onBindViewHolder; it is refilled by rebuildItems and
     * swapped in place by the reorder callback during a drag.
     */
    public final ArrayList<AccountListRow> items = new ArrayList<>();
    /**
     * When true, rebuildItems emits header rows only, and each header label gets its group's
     * account count appended.
     */
    public boolean collapsed = false;

    public AccountListAdapter(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolderRef onCreateViewHolder(ViewGroup parent) {
        return new AccountViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(2131492956, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderRef holder, int position) {
        AccountViewHolder vh = (AccountViewHolder) holder;
        AccountListRow row = items.get(position);

        // Headers use the same row layout as accounts, so a recycled holder needs its balance
        // cleared and its edit button hidden. Type 1 picks the liability label and colours, type 2
        // the depot ones, and any other type the asset ones.
        if (row.isHeader()) {
            int type = row.type;
            int labelRes, lightBg, darkBg;
            if (type == 1) {
                labelRes = R.string.accounts_liability;
                lightBg = 0xFFEF9A9A; darkBg = 0xFFB71C1C;
            } else if (type == 2) {
                labelRes = R.string.accounts_depot;
                lightBg = 0xFF90CAF9; darkBg = 0xFF1565C0;
            } else {
                labelRes = R.string.accounts_asset;
                lightBg = 0xFFA5D6A7; darkBg = 0xFF2E7D32;
            }
            // The night-mode bits of the current configuration choose the darker background with
            // white text instead of the light background with black text.
            boolean dark = (activity.getResources().getConfiguration().uiMode
                    & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                    == android.content.res.Configuration.UI_MODE_NIGHT_YES;
            String label = activity.getString(labelRes);
            // The count comes from activity.items, not from the rows, because a collapsed list
            // holds no account rows.
            if (collapsed) {
                label = label + "  " + activity.getString(R.string.accounts_manage_count, getAccountsOfType(type).size());
            }
            vh.nameText.setText(label);
            vh.nameText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            vh.itemView.setBackgroundColor(dark ? darkBg : lightBg);
            int textColor = dark ? 0xFFFFFFFF : 0xFF000000;
            vh.nameText.setTextColor(textColor);
            vh.dragHandle.setColorFilter(textColor);
            vh.balanceText.setText("");
            vh.editButton.setVisibility(View.INVISIBLE);
        } else {
            Record account = row.account;
            vh.nameText.setText(account.label);
            // Typeface, background and colours are reset here because the holder may have shown a
            // header before.
            vh.nameText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            vh.itemView.setBackgroundColor(Color.TRANSPARENT);

            // Balances are looked up in the activity's cache by account label; a label with no
            // entry shows as zero.
            Long stored = (Long) activity.itemCache.get(account.label);
            long balance = stored == null ? 0L : stored;
            vh.balanceText.setText(AmountFormatter.format(account.note, balance));

            // Closed accounts show name and balance in one shared colour. Open ones use the
            // primary text colour for the name, and a balance colour chosen by sign: one below
            // zero, another for zero or more.
            if (account.closed) {
                int closedColor = activity.getColor(2131099699);
                vh.nameText.setTextColor(closedColor);
                vh.balanceText.setTextColor(closedColor);
            } else {
                vh.nameText.setTextColor(AccountManageActivity.resolvePrimaryTextColor(activity));
                vh.balanceText.setTextColor(activity.getColor(
                        balance < 0 ? 2131099753 : 2131099769));
            }

            vh.dragHandle.setColorFilter(activity.getColor(2131099762));
            vh.editButton.setColorFilter(AccountManageActivity.resolvePrimaryTextColor(activity));
            vh.editButton.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so the click reports the account bound now, not
            // one from an earlier use of the holder.
            vh.editButton.setOnClickListener(new ClickDispatcher(this, 1, account));
        }
    }

    /** Account kinds are grouped as depot (2), liability (1) or asset (0). */
    public static int groupOf(int kind) {
        // Example: kind 7 gives 2, kind 5 gives 1, and kind 3 gives 0.
        return kind == 7 ? 2 : (kind == 4 || kind == 5 || kind == 10) ? 1 : 0;
    }

    /**
     * Filters activity.items by group and returns a new sorted list, which is empty when no
     * account falls in the group.
     */
    public ArrayList<Record> getAccountsOfType(int type) {
        ArrayList<Record> out = new ArrayList<>();
        for (Record a : (java.util.List<Record>) activity.items) {
            int kind = a.kind;
            int group = groupOf(kind);
            if (group == type) out.add(a);
        }
        out.sort(new ComparatorFactory(6));
        return out;
    }

    /**
     * Each entry of activity.rowColors adds one header of that type, so the on-screen header order
     * is that array's order; notifyDataSetChanged then redraws every row.
     */
    public void rebuildItems() {
        items.clear();
        for (int type : activity.rowColors) {
            items.add(new AccountListRow(type, null));
            if (!collapsed) {
                for (Record account : getAccountsOfType(type)) {
                    items.add(new AccountListRow(type, account));
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Redraws the list from the activity's current accounts. */
    public void refresh() {
        rebuildItems();
    }
}
