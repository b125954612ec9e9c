package app.ui.callbacks;

import app.db.tasks.Transaction;
import app.db.tasks.TransactionItem;
import app.db.tasks.ValueListener;
import app.securities.SplitEntry;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

/**
 * Kind 0: details of earlier transactions of the security for the chosen action. On a new entry
 * still showing that action, a blank money account and empty fee or tax lists are filled from
 * them; the amounts stay for the user to enter.
 */
public final class SecurityTxLookupCallback implements ValueListener {
    public final SecurityTxEditActivity activity;
    public final String type;
    public final int kind;

    public SecurityTxLookupCallback(SecurityTxEditActivity activity, String type, int kind) {
        this.activity = activity;
        this.type = type;
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        Transaction details = (Transaction) result;
        SecurityTxEditActivity a = activity;
        if (details == null || a.isFinishing() || a.transaction != null || type == null || !type.equals(a.selectedAction())) return;
        if ((a.accountInput.getText() == null || a.accountInput.getText().toString().trim().isEmpty()) && details.currency != null) a.accountInput.setText(details.currency);
        boolean feesEmpty = a.feeList.getChildCount() == 0;
        boolean taxesEmpty = a.taxList.getChildCount() == 0;
        for (TransactionItem item : details.items) {
            if (item.income ? !taxesEmpty || !"dividend".equals(type) : !feesEmpty) continue;
            a.addPartRow(item.income ? a.taxList : a.feeList,
                    new SplitEntry(item.description, 0L, item.label == null ? "" : item.label, item.flag));
        }
        a.updateSummary();
    }
}
