package app.export;

import android.widget.EditText;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import I3.AppSettings;

import app.db.tasks.AccountProvider;
import app.db.tasks.CorrectionPair;
import app.db.tasks.ParseState;
import app.db.tasks.TransactionRepository;
import app.dialog.support.DataCursor;
import app.ui.callbacks.AmountFieldReader;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Number entry dialog: looks up to three payees that were booked before with the typed amount
 * (newest first, one per payee) and hands them to the preview. Runs again on each new position
 * fix and, with suggestions on, on each change of the amount. Does nothing with suggestions off.
 */
public final class AmountSuggestTask implements Runnable {
    public final AmountFieldReader entry;
    public final AppSettings settings;
    public final AccountProvider locator;
    public final boolean suggest;
    public final EditText amountInput;
    public final TransactionRepository repository;
    public final ArrayList suggestions;
    public final int[] pick;
    public final boolean[] tapped;
    public final Runnable preview;

    public AmountSuggestTask(AmountFieldReader entry, AppSettings settings, AccountProvider locator, boolean suggest,
                             EditText amountInput, TransactionRepository repository, ArrayList suggestions, int[] pick,
                             boolean[] tapped, Runnable preview) {
        this.entry = entry;
        this.settings = settings;
        this.locator = locator;
        this.suggest = suggest;
        this.amountInput = amountInput;
        this.repository = repository;
        this.suggestions = suggestions;
        this.pick = pick;
        this.tapped = tapped;
        this.preview = preview;
    }

    @Override
    public final void run() {
        if (!suggest) return;
        String text = amountInput.getText() == null ? "" : amountInput.getText().toString().trim();
        Long cents = text.isEmpty() ? null : DataCursor.parseCents(text);
        if (cents == null || cents <= 0L) {
            suggestions.clear();
            preview.run();
            return;
        }
        long amount = cents;
        repository.executor.execute(() -> {
            Object found = DBUtil.performBlocking((AppDatabase_Impl) repository.database, true, false, conn -> {
                ArrayList<CorrectionPair> list = new ArrayList<>();
                HashSet<String> seen = new HashSet<>();
                try (SQLiteStatement stmt = conn.prepare("SELECT payee, account, category, is_income, id FROM booking"
                        + " WHERE amount_cents = ? AND payee <> '' ORDER BY created_at DESC LIMIT 50")) {
                    stmt.bindLong(1, amount);
                    while (stmt.step() && list.size() < 3) {
                        String payee = stmt.getText(0);
                        if (!seen.add(payee.toLowerCase(Locale.ROOT))) continue;
                        ParseState booking = new ParseState();
                        booking.name = payee;
                        booking.label = stmt.getText(1);
                        booking.title = stmt.getText(2);
                        booking.isCompressed = stmt.getLong(3) != 0;
                        booking.length = amount;
                        booking.offset = stmt.getLong(4);
                        list.add(new CorrectionPair(payee, booking, null));
                    }
                }
                return list;
            });
            repository.mainHandler.post(() -> {
                // A suggestion the user tapped stays picked while it is still offered.
                String kept = tapped[0] && pick[0] < suggestions.size() ? ((CorrectionPair) suggestions.get(pick[0])).spoken : null;
                suggestions.clear();
                suggestions.addAll((ArrayList) found);
                pick[0] = 0;
                for (int i = 0; kept != null && i < suggestions.size(); i++) {
                    if (kept.equals(((CorrectionPair) suggestions.get(i)).spoken)) pick[0] = i;
                }
                preview.run();
            });
        });
    }
}
