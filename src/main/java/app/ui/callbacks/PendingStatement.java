/*
 * Holds one securities transaction read from a statement while it waits for review.
 * validationProblem reports the first blocking problem as a string resource id. recalculate fills
 * in derived trade numbers through FileReader2.calculate, and toBooking turns the result into a
 * Transaction with its split items. writeToParcel flattens every field, including both entry
 * lists, so the object can travel in a Parcel.
 */
package app.ui.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import app.db.tasks.Transaction;
import app.db.tasks.TransactionItem;
import app.parcel.PayloadCreator;
import app.securities.FileReader2;
import app.securities.SplitEntry;
import app.securities.TradeResult;
import app.securities.TradeValues;
import de.obrevik.ausgaben.R;

import java.util.ArrayList;

public final class PendingStatement implements Parcelable {

    public static final Creator<PendingStatement> CREATOR = new PayloadCreator(3);

    public String label;
    public String category;
    public String code;
    public String symbol;
    public String securityName;
    public String isin;
    public String wkn;
    public String action;          // app.ui.attrs.B. "buy" oder "dividend", null = nicht erkannt
    public long date;              // <= 0 = kein Datum erkannt
    public Double price;
    public Double amount;
    public Long shares;
    public Long fees;
    public Long quantity;
    public String accountName;
    public String accountNumber;
    public Boolean reconciled;
    public ArrayList entries;
    public ArrayList dividendEntries;  // nur bei Dividenden übernommen
    public int problemCode;            // != 0 wird direkt als Problem gemeldet
    public boolean hasConflict;
    public boolean hasExtra;
    public boolean hasTax;
    public boolean hasFee;

    /**
     * Adds each entry with a non-blank title as a TransactionItem with a trimmed title. Its
     * position is the current item count, so a second call continues the numbering: two entries
     * followed by one dividend entry get positions 0, 1 and 2.
     */
    public static void copyEntries(Transaction target, ArrayList source, boolean isDividend) {
        for (@SuppressWarnings("unchecked") SplitEntry entry : (ArrayList<SplitEntry>) source) {
            if (entry.title.trim().isEmpty()) continue;
            target.items.add(new TransactionItem(
                    isDividend, entry.title.trim(), entry.amount, entry.note, target.items.size(), entry.isSplit));
        }
    }

    /**
     * Reads the count written by writeEntries, then that many entries in the same field order. A
     * null title or note becomes "".
     */
    public static ArrayList readEntries(Parcel parcel) {
        ArrayList list = new ArrayList<>();
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            String title = parcel.readString();
            String title_ = title == null ? "" : title;
            long amount = parcel.readLong();
            String note = parcel.readString();
            String note_ = note == null ? "" : note;
            list.add(new SplitEntry(title_, amount, note_, SplitEntry.decodeFlag(parcel.readInt())));
        }
        return list;
    }

    /**
     * The field order must match readEntries: title, amount, note, then the encoded isSplit flag.
     */
    public static void writeEntries(Parcel parcel, ArrayList list) {
        parcel.writeInt(list.size());
        for (@SuppressWarnings("unchecked") SplitEntry entry : (ArrayList<SplitEntry>) list) {
            parcel.writeString(entry.title);
            parcel.writeLong(entry.amount);
            parcel.writeString(entry.note);
            parcel.writeInt(SplitEntry.encodeFlag(entry.isSplit));
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins, so only one problem shows at a time;
     * 0 means the statement is complete. A dividend skips the price check, so a null price still
     * passes.
     */
    public final int validationProblem() {
        if (problemCode != 0) return problemCode;
        if (isin.isEmpty()) {
            // An empty ISIN is reported as an unknown security when a symbol was found, and as a
            // missing ISIN otherwise.
            return symbol != null && !symbol.isEmpty()
                    ? R.string.statement_problem_security : R.string.statement_problem_isin;
        }
        if (action == null) return R.string.statement_problem_action;
        if (hasConflict) return R.string.security_tx_conflict;
        if (date <= 0) return R.string.statement_problem_date;
        if (shares == null || shares <= 0 || quantity == null) {
            return R.string.statement_problem_amounts;
        }
        if (!isDividend() && (price == null || price <= 0)) {
            return R.string.statement_problem_shares;
        }
        if (accountName.trim().isEmpty()) return R.string.statement_problem_account;
        return 0;
    }

    public final boolean isDividend() {
        return "dividend".equals(action);
    }

    /**
     * Price and amount are withheld for dividends, so the calculation works only from shares, fees
     * and quantity. A missing action is calculated as a buy.
     */
    public final void recalculate() {
        TradeValues values = new TradeValues();
        values.action = action != null ? action : "buy";
        values.fromStatement = true;
        values.price = isDividend() ? null : price;
        values.amount = isDividend() ? null : amount;
        values.shares = shares;
        values.fees = fees;
        values.quantity = quantity;
        TradeResult result = FileReader2.calculate(values);
        hasConflict = result.conflict;
        // On a conflict the old values are kept and only hasConflict changes, which
        // validationProblem then reports.
        if (hasConflict) return;
        price = isDividend() ? null : result.price;
        amount = isDividend() ? null : result.amount;
        shares = result.shares;
        fees = result.fees;
        quantity = result.quantity;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final Transaction toBooking() {
        Transaction target_ = new Transaction();
        target_.title = securityName;
        target_.notes = isin;
        target_.category = wkn;
        target_.date = date;
        // Missing numbers are passed as 0 and a missing action as "". The price is passed
        // unchanged and may be null.
        target_.setValues(
                action != null ? action : "",
                price,
                shares != null ? shares : 0,
                quantity != null ? quantity : 0,
                fees != null ? fees : 0);
        target_.currency = accountName.trim();
        copyEntries(target_, entries, false);
        if (isDividend()) copyEntries(target_, dividendEntries, true);
        return target_;
    }

    /**
     * The write order is the Parcel layout, so any reader must consume the fields in exactly this
     * order.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(category);
        dest.writeString(code);
        dest.writeString(symbol);
        dest.writeString(securityName);

        dest.writeString(isin);
        dest.writeString(wkn);
        dest.writeString(action);
        dest.writeLong(date);

        // writeValue is used for the boxed numbers so that null survives the round trip.
        dest.writeValue(price);
        dest.writeValue(amount);
        dest.writeValue(shares);
        dest.writeValue(fees);
        dest.writeValue(quantity);

        dest.writeString(accountName);
        dest.writeString(accountNumber);
        dest.writeInt(SplitEntry.encodeFlag(reconciled));

        writeEntries(dest, entries);
        writeEntries(dest, dividendEntries);
        dest.writeInt(problemCode);
        dest.writeInt(hasConflict ? 1 : 0);
        dest.writeInt(hasExtra ? 1 : 0);
        dest.writeInt(hasTax ? 1 : 0);
        dest.writeInt(hasFee ? 1 : 0);
    }
}
