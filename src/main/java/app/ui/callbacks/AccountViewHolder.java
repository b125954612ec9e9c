package app.ui.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.obrevik.ausgaben.R;

import recycler.ViewHolderRef;

/** Row of the account management list (layout item_account). */
public final class AccountViewHolder extends ViewHolderRef {
    public final TextView nameText;
    public final TextView balanceText;
    public final ImageView dragHandle;
    public final ImageView editButton;

    public AccountViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.account_row_name);
        balanceText = itemView.findViewById(R.id.account_row_balance);
        dragHandle = itemView.findViewById(R.id.account_row_drag);
        editButton = itemView.findViewById(R.id.account_row_edit);
    }
}
