/*
 * Runs one of two jobs chosen by kind, which each constructor sets. Kind 0 collects an account's
 * bookings, amounts, booked quantities and transaction rows, folds the transaction rows into
 * per-symbol totals by label, then builds one DepotPosition per booking and posts the list to the
 * presenter's Handler for a DepotChartHandler. Kind 1 reads the ScheduledAdvance row for a booking
 * draft's payee, inserts a new row or updates the found one with the given start and end times,
 * and posts the supplied Runnable to the holder's Handler. The Object fields take their types from
 * kind, so run casts them to what that constructor accepted.
 */
package app.db.tasks;

import android.content.Context;
import android.os.Handler;

import app.export.ExpenseHelper;
import app.export.ObjectFactory;
import app.ui.callbacks.DepotChartHandler;
import app.util3.AppUtils;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import I3.AppSettings;
import app.recurrence.DialogHolder;
import query.TransactionQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SummaryTask implements Runnable {
    /**
     * 0 for the first constructor and 1 for the second; run picks its branch by it and casts
     * source, input and listener to match.
     */
    public final int kind;
    public final Object source;
    public final Object input;
    public final long startTime;
    public final long endTime;
    /**
     * In kind 0 it picks where a symbol's quantity comes from; in kind 1 it makes startTime the
     * last payment time.
     */
    public final boolean flag;
    public final Object listener;

    // Constructor variant 1
    public SummaryTask(ExpenseHelper source, String input, long startTime, long endTime,
                       boolean flag, DepotChartHandler listener) {
        this.kind = 0;
        this.source = source;
        this.input = input;
        this.startTime = startTime;
        this.endTime = endTime;
        this.flag = flag;
        this.listener = listener;
    }

    // Constructor variant 2
    public SummaryTask(DialogHolder source, BookingDraft input, boolean flag,
                       long startTime, long endTime, Runnable listener) {
        this.kind = 1;
        this.source = source;
        this.input = input;
        this.flag = flag;
        this.startTime = startTime;
        this.endTime = endTime;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Variant 1: compute depot summary
                ExpenseHelper presenter = (ExpenseHelper) this.source;
                String account = (String) this.input;
                long start = this.startTime;
                long end = this.endTime;
                boolean apiLevelFlag = this.flag;
                DepotChartHandler callback = (DepotChartHandler) this.listener;

                AppSettings settings = new AppSettings((Context) presenter.buffer);
                // Decides which column of a dividend row counts: startDate when true, endDate when
                // false.
                boolean dividendsWithTax = settings.isDividendGross();

                CorrectionDao dao = (CorrectionDao) presenter.database;
                Map categoryTotals = new HashMap();
                Map portfolioSymbols = new HashMap();
                Map quantityTotals = new HashMap();

                List categorySummaries = (List) dao.queryBookings(account);
                for (BookingRecord categorySummary : (List<BookingRecord>) categorySummaries) {
                    categoryTotals.put(categorySummary.category, categorySummary);
                }

                List amountSummaries = (List) dao.queryAmounts(account);
                for (AmountRecord amountSummary : (List<AmountRecord>) amountSummaries) {
                    // Keyed by title; a repeated title keeps the amount of its last row.
                    portfolioSymbols.put(amountSummary.title, amountSummary.amount);
                }

                AppDatabase_Impl db = dao.database;
                List quantitySummaries = (List) AppUtils.runInDatabase(db, true, false, new AccountQuery(2, start, account));
                for (AmountRecord quantitySummary : (List<AmountRecord>) quantitySummaries) {
                    quantityTotals.put(quantitySummary.title, quantitySummary.amount);
                }

                Map totalPurchases = new HashMap();
                Map totalSales = new HashMap();
                Map totalAmounts = new HashMap();
                Map totalDividends = new HashMap();

                // Each row's label decides which per-symbol total it adds to; labels other than
                // those tested below are ignored.
                List transactionSummaries = (List) AppUtils.runInDatabase(db, true, false, new AccountBalanceTask(account, end, start, 1));
                for (SummaryRow transactionSummary : (List<SummaryRow>) transactionSummaries) {
                    String type = transactionSummary.label;
                    // A null label becomes empty, matches no branch and so adds nothing.
                    if (type == null) {
                        type = "";
                    }

                    if ("buy".equals(type) || "reinvest".equals(type)) {
                        // computeIfAbsent creates a symbol's accumulator the first time it
                        // appears, so later rows with that symbol add into the same array slot.
                        double[] mapEntry = (double[]) totalPurchases.computeIfAbsent(transactionSummary.symbol,
                                new ObjectFactory(5));
                        // Buy and reinvest rows add their rate to the quantity total and their
                        // startDate to totalSales, which is read below as purchases.
                        mapEntry[0] += transactionSummary.rate;

                        long[] mapEntry2 = (long[]) totalSales.computeIfAbsent(transactionSummary.symbol,
                                new ObjectFactory(6));
                        mapEntry2[0] += transactionSummary.startDate;
                    } else if ("add".equals(type)) {
                        long[] mapEntry = (long[]) totalSales.computeIfAbsent(transactionSummary.symbol,
                                new ObjectFactory(7));
                        mapEntry[0] += transactionSummary.startDate;
                    } else if ("sell".equals(type) || "remove".equals(type)) {
                        // Sell and remove rows add their startDate to totalAmounts, which is read
                        // below as sales.
                        long[] mapEntry = (long[]) totalAmounts.computeIfAbsent(transactionSummary.symbol,
                                new ObjectFactory(8));
                        mapEntry[0] += transactionSummary.startDate;
                    } else if ("dividend".equals(type)) {
                        long dividendValue = dividendsWithTax ? transactionSummary.startDate : transactionSummary.endDate;
                        long[] mapEntry = (long[]) totalDividends.computeIfAbsent(transactionSummary.symbol,
                                new ObjectFactory(9));
                        mapEntry[0] += dividendValue;
                    }
                }

                List resultList = new ArrayList();
                // Bookings are queried again; one position is built per booking record, in the
                // returned order, and a symbol with no transaction rows gets zero totals.
                List depotSummaries = (List) dao.queryBookings(account);
                for (BookingRecord depotSummary : (List<BookingRecord>) depotSummaries) {
                    String symbol = depotSummary.category;

                    long dividends = 0L;
                    if (totalDividends.containsKey(symbol)) {
                        dividends = ((long[]) totalDividends.get(symbol))[0];
                    }

                    long purchases = 0L;
                    if (totalSales.containsKey(symbol)) {
                        purchases = ((long[]) totalSales.get(symbol))[0];
                    }

                    long sales = 0L;
                    if (totalAmounts.containsKey(symbol)) {
                        sales = ((long[]) totalAmounts.get(symbol))[0];
                    }

                    double quantity;
                    // When true the quantity comes from queryAmounts, when false from the summed
                    // rates of buy and reinvest rows; a symbol absent from the chosen map gets 0.
                    if (apiLevelFlag) {
                        quantity = portfolioSymbols.containsKey(symbol)
                                ? (Double) portfolioSymbols.get(symbol) : 0.0;
                    } else {
                        quantity = totalPurchases.containsKey(symbol)
                                ? ((double[]) totalPurchases.get(symbol))[0] : 0.0;
                    }
                    // A negative quantity counts as 0 before the value is computed.
                    if (quantity < 0) {
                        quantity = 0;
                    }

                    double bookedAmount = quantityTotals.containsKey(symbol)
                            ? (Double) quantityTotals.get(symbol) : 0.0;
                    // Value in hundredths, rounded: quantity 2.5 at amount 10.04 gives 2.5 × 10.04
                    // × 100 = 2510.
                    long totalValue = Math.round(quantity * depotSummary.amount * 100.0);
                    // Example: purchases 1000, sales 300 and dividends 50 give a balance of 650.
                    long balance = purchases - sales - dividends;

                    // The last argument is true when the booked amount is zero within 1e-6, which
                    // also holds for a symbol missing from quantityTotals.
                    DepotPosition slot = new DepotPosition(
                            depotSummary.tag, totalValue, balance, dividends,
                            purchases,
                            Math.abs(bookedAmount) < 1e-6
                    );
                    resultList.add(slot);
                }

                // The list reaches the callback wrapped in a TaskRunnable with code 19, posted
                // through the presenter's Handler rather than delivered here.
                TaskRunnable ui = new TaskRunnable(callback, 19, resultList);
                Handler handler = (Handler) presenter.options;
                handler.post(ui);
                return;
            }
            default: {
                // Variant 2: update ScheduledAdvance row
                DialogHolder holder = (DialogHolder) this.source;
                // Throws NullPointerException at once if source is null.
                holder.getClass();
                BookingDraft event = (BookingDraft) this.input;
                String eventType = event.payee;
                AccountDao2 dao = (AccountDao2) holder.budgets;
                // The ScheduledAdvance row is looked up by the draft's payee; null means none
                // exists yet.
                TransactionQuery adv2 = new TransactionQuery(eventType, 21);
                AppDatabase_Impl db = dao.database;
                ScheduledAdvance row = (ScheduledAdvance) AppUtils.runInDatabase(db, true, false, adv2);

                // Example: a stored lastPaymentMs of 500 stays 500 when flag is false; with flag
                // true it becomes startTime whether or not a row was found.
                long amount = row == null ? 0L : row.lastPaymentMs;
                if (this.flag) {
                    amount = this.startTime;
                }

                long end = this.endTime;
                // A missing row is inserted new with the current time, via ScheduledAdvanceWrite mode 0. An
                // existing row is changed in place and written via mode 1.
                if (row == null) {
                    // Arguments are payee, start, end, the last payment worked out above, then the
                    // current time.
                    ScheduledAdvance newRow = new ScheduledAdvance(
                            event.payee, this.startTime, end, amount, System.currentTimeMillis());
                    AppUtils.runInDatabase(db, false, true,
                            new ScheduledAdvanceWrite(dao, newRow, 0));
                } else {
                    // The fetched row object is changed in place and that same object is written
                    // back.
                    row.fromDueMs = this.startTime;
                    row.nextDueMs = end;
                    row.lastPaymentMs = amount;
                    row.updatedAt = System.currentTimeMillis();
                    AppUtils.runInDatabase(db, false, true,
                            new ScheduledAdvanceWrite(dao, row, 1));
                }

                Runnable callback2 = (Runnable) this.listener;
                Handler handler = holder.handler;
                // Posted only after the runInDatabase call for the write has returned.
                handler.post(callback2);
            }
        }
    }
}
