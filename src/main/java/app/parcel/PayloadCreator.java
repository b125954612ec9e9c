package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.securities.SplitEntry;
import app.ui.callbacks.PendingStatement;

/** Parcelable creator; kind 3 reads a PendingStatement in the order its writeToParcel writes. */
public final class PayloadCreator implements Parcelable.Creator {
    public final int kind;

    public PayloadCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        PendingStatement s = new PendingStatement();
        s.label = in.readString();
        s.category = in.readString();
        s.code = in.readString();
        s.symbol = in.readString();
        s.securityName = in.readString();
        s.isin = in.readString();
        s.wkn = in.readString();
        s.action = in.readString();
        s.date = in.readLong();
        ClassLoader loader = PendingStatement.class.getClassLoader();
        s.price = (Double) in.readValue(loader);
        s.amount = (Double) in.readValue(loader);
        s.shares = (Long) in.readValue(loader);
        s.fees = (Long) in.readValue(loader);
        s.quantity = (Long) in.readValue(loader);
        s.accountName = in.readString();
        s.accountNumber = in.readString();
        s.reconciled = SplitEntry.decodeFlag(in.readInt());
        s.entries = PendingStatement.readEntries(in);
        s.dividendEntries = PendingStatement.readEntries(in);
        s.problemCode = in.readInt();
        s.hasConflict = in.readInt() != 0;
        s.hasExtra = in.readInt() != 0;
        s.hasTax = in.readInt() != 0;
        s.hasFee = in.readInt() != 0;
        return s;
    }

    @Override
    public Object[] newArray(int size) {
        return new PendingStatement[size];
    }
}
