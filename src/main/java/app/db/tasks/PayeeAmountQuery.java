package app.db.tasks;

import app.db.base.DatabaseTask;
import app.sqlite.Database;
import app.sqlite.SqlStatement;

import java.util.ArrayList;

/**
 * The amounts in cents of the past bookings of one payee and type: transfers when transfer is
 * set, else the non-transfer bookings with the given income flag.
 */
public final class PayeeAmountQuery implements DatabaseTask {
    public final String payee;
    public final boolean transfer;
    public final boolean income;

    public PayeeAmountQuery(String payee, boolean transfer, boolean income) {
        this.payee = payee;
        this.transfer = transfer;
        this.income = income;
    }

    @Override
    public Object execute(Object db) {
        try (SqlStatement stmt = ((Database) db).prepare(
                "SELECT amount_cents FROM booking WHERE payee = ? AND is_transfer = ? AND (? = 1 OR is_income = ?)")) {
            stmt.bindText(1, payee == null ? "" : payee);
            stmt.bindLong(2, transfer ? 1 : 0);
            stmt.bindLong(3, transfer ? 1 : 0);
            stmt.bindLong(4, income ? 1 : 0);
            ArrayList<Long> amounts = new ArrayList<>();
            while (stmt.step()) {
                amounts.add(stmt.getLong(0));
            }
            return amounts;
        }
    }
}
