/*
 * Kind 0 reads the current document from the activity and posts a SecurityTxSaveTask of kind 1 to
 * the UI thread, carrying the document and all stored values. Any other kind calls saveEntry
 * directly with the values. The Double and Long fields are boxed and passed on unchanged, so a
 * null value reaches the next step as null.
 */
package app.ui.callbacks;

import app.util.CueDocument;
import app.util2.AppUtils;

import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

/**
 * Speicherschritte der Wertpapierbuchung; {@code kind} 0 baut das Dokument und reicht an den UI-Thread weiter.
 */
public final class SecurityTxSaveTask2 implements Runnable {
    public final int kind;
    public final SecurityTxEditActivity activity;
    public final String argument;
    public final Double amountValue;
    public final Double rateValue;
    public final Long dateFrom;
    public final Long dateTo;
    public final Long createdAt;

    public SecurityTxSaveTask2(SecurityTxEditActivity activity, String argument, Double amountValue, Double rateValue,
            Long dateFrom, Long dateTo, Long createdAt, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.argument = argument;
        this.amountValue = amountValue;
        this.rateValue = rateValue;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.createdAt = createdAt;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SecurityTxEditActivity a = activity;
                CueDocument cueDocumen2 = a.currentDocument();
                Long l2 = dateTo;
                Long l3 = createdAt;
                // The values must follow SecurityTxSaveTask's constructor order, with kind 1
                // selecting its follow-up step.
                AppUtils.runOnUiThread(a, new SecurityTxSaveTask(a, cueDocumen2, argument, amountValue, rateValue, dateFrom, l2, l3, 1));
                break;
            default:
                // Saves without a document; the arguments go to saveEntry in the order the
                // constructor stored them.
                activity.saveEntry(argument, amountValue, rateValue, dateFrom, dateTo, createdAt);
                break;
        }
    }
}
