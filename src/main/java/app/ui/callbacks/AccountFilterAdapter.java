/*
 * Backs the account filter list with one extra "all accounts" row at position 0, followed by the
 * given account groups, so every group index is shifted by one. getItem returns null for that
 * first row. getItemId and getView both branch on that null to give the row id 0 and the
 * all-accounts label and icon. The check mark goes on the row whose id equals selectedId; the
 * first row gets it when selectedId is zero or negative.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;

import app.db.tasks.AccountGroup;
import app.biometric.util.TextViewHelper;

/** Rows ("all accounts" plus every account group) for the account filter. */
public final class AccountFilterAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<AccountGroup> accounts;
    public final long selectedId;
    public final int color;

    public AccountFilterAdapter(final Activity activity, final ArrayList<AccountGroup> accounts, final long selectedId) {
		this.activity = activity;
		this.accounts = accounts;
		this.selectedId = selectedId;
		this.color = TextViewHelper.getThemeColor(activity);
	}

	@Override
	public final int getCount() {
		return accounts.size() + 1; // + option "all accounts"
	}

	@Override
	public final Object getItem(int position) {
		// Position 0 maps to null, and any other position reads one slot back, e.g. position 3
		// returns accounts.get(2).
		return position == 0 ? null : accounts.get(position - 1);
	}

	@Override
	public final long getItemId(int position) {
		final AccountGroup k = (AccountGroup) getItem(position);
		return k == null ? 0 : k.id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_filter, parent, false);
		final AccountGroup k = (AccountGroup) getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(k == null ? activity.getString(R.string.account_all) : k.name);
		final ImageView icon = convertView.findViewById(R.id.icon);
		// Icon precedence is the all-accounts row first, then a group whose sourceKey is
		// "favorites", then auto groups, then the wallet icon for every other group.
		icon.setImageResource(k == null ? R.drawable.baseline_apps_24 : "favorites".equals(k.sourceKey) ? R.drawable.baseline_star_24 : k.auto ? R.drawable.baseline_business_24 : R.drawable.baseline_account_balance_wallet_24);
		icon.setColorFilter(color);
		final ImageView selectedMark = convertView.findViewById(R.id.selected);
		// INVISIBLE rather than GONE keeps the mark's space reserved on unselected rows.
		final boolean selected = k == null ? selectedId <= 0 : selectedId == k.id;
		selectedMark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		selectedMark.setColorFilter(color);
		return convertView;
	}
}
