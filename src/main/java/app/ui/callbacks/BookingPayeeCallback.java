package app.ui.callbacks;

import java.util.List;

import app.db.tasks.ValueListener;
import app.util2.AppUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;

/**
 * Result of a lookup started by the booking editor; a result whose key is no longer the
 * editor's current one is dropped. Kind 0: category suggestions for the payee; kind 1: the payee
 * found for place, amount and type, filled in while the payee field is still empty.
 */
public final class BookingPayeeCallback implements ValueListener {
    public final BookingEditActivity activity;
    public final String key;
    public final int kind;

    public BookingPayeeCallback(BookingEditActivity activity, String key, int kind) {
        this.activity = activity;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        BookingEditActivity a = activity;
        if (kind == 0) {
            if (!key.equals(a.suggestionKey)) return;
            a.splitRows.setSuggestionItems(a.getString(R.string.category_group_payee), (List) value);
            return;
        }
        String payee = (String) value;
        if (payee == null || !key.equals(a.lastAccount)) return;
        if (AppUtils.getTextString(a.payeeInput).trim().isEmpty()) {
            a.payeeInput.setText(payee);
        }
    }
}
