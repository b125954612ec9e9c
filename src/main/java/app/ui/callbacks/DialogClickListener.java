/*
 * Handles a dialog button click with one of several unrelated actions, chosen by the kind number;
 * target and payload are cast to the types that kind expects. The two-argument constructor fixes
 * kind 2 for the booking screen. The other constructor takes any kind, and a target or payload of
 * the wrong type throws ClassCastException at click time.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import app.db.tasks.ActionModeCallbackAdapter;
import securities.Security2;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import java.util.AbstractMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Dialog button handler; {@code kind} selects the action run on click. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;
    public final Object target;

    public DialogClickListener(Bundle args, BookingEditActivity target) {
        this.kind = 2;
            this.payload = args;
            this.target = target;
    }

    public DialogClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
            this.target = target;
            this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any kind not listed below, such as 6 or a negative one, takes the default branch.
        switch (this.kind) {
            default: {
            // Slot 0 of the payload array is read at click time, so a value stored into it after
            // construction is what gets passed on.
            String chosen = ((String[]) this.payload)[0];
            ((TextInputListener) this.target).onTextEntered(chosen);
                return;
            }
            case 5: {
                StatementRulesActivity a = (StatementRulesActivity) this.target;
                ActionModeCallbackAdapter task = (ActionModeCallbackAdapter) this.payload;
                // The account's templates are replaced and the dialog reference is cleared before
                // the reload, so the reload sees the new set. The toast count comes from the same
                // cached list.
                a.templates.replaceTemplates(a.accountKey, (java.util.ArrayList) task.cache);
                a.importDialog = null;
                a.reloadRules();
                Toast.makeText(a, a.getString(R.string.statement_rules_import_done, new Object[]{((java.util.ArrayList) task.cache).size()}), 1).show();
                // finishImport runs only when a task is still pending.
                if (a.pendingTask != null) {
                    a.finishImport();
                }
                return;
            }
            case 4: {
                SecurityTxEditActivity a2 = (SecurityTxEditActivity) this.target;
                LearnState state = a2.learnState;
                Security2 pattern = (Security2) this.payload;
                // The pattern leaves the unresolved and rule sets, is recorded as touched, and its
                // summary is recomputed.
                state.unresolved.remove(pattern);
                state.rules.remove(pattern);
                state.touched.add(pattern);
                ((AbstractMap) state.summaries).put(pattern, a2.summaryFor(pattern));
                return;
            }
            case 3: {
                ReceiptExporter a3 = (ReceiptExporter) this.target;
                AtomicBoolean cancelRequested = (AtomicBoolean) this.payload;
                // Setting the shared flag asks the running export to stop. The status message
                // changes only when the string resolves to non-null.
                cancelRequested.set(true);
                String cancelling = a3.format2(R.string.receipt_export_cancelling);
                if (cancelling != null) {
                    a3.status.message = cancelling;
                }
                return;
            }
            case 2: {
                // Copies the arguments so the shared bundle stays unchanged, then adds the clicked
                // item index for the next dialog.
                Bundle pickerArgs = new Bundle((Bundle) this.payload);
                pickerArgs.putInt("a_nlIndex", which);
                HostedDialogFragment.showDialog((BookingEditActivity) this.target, "dlg_notifyLearnAsk", pickerArgs);
                return;
            }
            case 1: {
                Activity a4 = (Activity) this.target;
                String message = (String) this.payload;
                ClipboardManager cm = (ClipboardManager) a4.getSystemService(Context.CLIPBOARD_SERVICE);
                // Without a clipboard service nothing is copied and no toast appears.
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText("Diagnose", message));
                    Toast.makeText(a4, R.string.diag_copied, 0).show();
                    return;
                }
                return;
            }
            case 0: {
            BookingEditActivity a5 = (BookingEditActivity) this.target;
                // Resets the booking date to now and refreshes its field before running the
                // payload callback.
                a5.bookingDate.setTime(new java.util.Date());
                a5.updateDateField();
                ((Runnable) this.payload).run();
                return;
            }
        }
    }
}
