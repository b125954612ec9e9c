/*
 * Runs one of two save steps, and what each field means depends on which constructor built the
 * task. In mode 0 the title and booking list go to the booking screen's repository executor
 * together with a callback. In mode 1 the text of a budget input is parsed as cents, and a valid
 * amount is saved for the budget screen's year on the budget service's executor before the dialog
 * closes.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import app.db.tasks.ParseState;
import app.db.tasks.SaveBudgetTask;
import app.db.tasks.TransactionRepository;
import app.dialog.support.DataCursor;
import app.export.ExpenseHelper;
import app.notify.ExecutorTask;
import app.task.DispatchTask;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.BudgetActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/** Mode 0 saves bookings from {@link BookingEditActivity}, mode 1 saves a budget amount from {@link BudgetActivity}. */
public final class SaveActionTask implements Runnable {
    public final int mode;
    public final Object activity;
    /**
     * In mode 0 this picks the save path; in mode 1 it is passed to SaveBudgetTask unchanged.
     */
    public final boolean flag;
    public final String name;
    /**
     * Holds the items list in mode 0 and the budget input field in mode 1; extra holds the
     * callback or the dialog array.
     */
    public final Object payload;
    public final Object extra;

    public SaveActionTask(BookingEditActivity a, boolean saveCopy, String title, ArrayList items, BookingSaveCallback callback) {
        this.mode = 0;
        this.activity = a;
        this.flag = saveCopy;
        this.name = title;
        this.payload = items;
        this.extra = callback;
    }

    public SaveActionTask(BudgetActivity a, TextInputEditText inputRef, String title, boolean flag, f.j_2[] dialogRef) {
        this.mode = 1;
        this.activity = a;
        this.payload = inputRef;
        this.name = title;
        this.flag = flag;
        this.extra = dialogRef;
    }

    @Override
    public final void run() {
        Object obj = this.extra;
        Object obj2 = this.payload;
        Object activity = this.activity;
        switch (this.mode) {
            case 0: {
                ArrayList items = (ArrayList) obj2;
                BookingSaveCallback callback = (BookingSaveCallback) obj;
                BookingEditActivity activity2 = (BookingEditActivity) activity;
                // With flag set (the booking stays marked exported), items go through an
                // ExecutorTask (kind 25) with the place in the booking. Otherwise they go through
                // DispatchRunnable's save (kind 13) with the title. Either way the work runs on the
                // repository executor, not the calling thread.
                if (this.flag) {
                    TransactionRepository repository = activity2.repository;
                    ParseState booking = activity2.booking;
                    // The title is written onto the shared booking object on this thread before
                    // the task is queued.
                    booking.keyText = this.name;
                    ExecutorTask replaceTask = new ExecutorTask(repository, booking, items, callback, 25);
                    repository.executor.execute(replaceTask);
                } else {
                    TransactionRepository repository = activity2.repository;
                    ParseState booking = activity2.booking;
                    DispatchRunnable saveTask = new DispatchRunnable(repository, booking, this.name, items, callback);
                    repository.executor.execute(saveTask);
                }
                return;
            }
            default: {
                BudgetActivity a = (BudgetActivity) activity;
                // A null text is parsed as an empty string. A null result or a negative amount is
                // rejected, while 0 is accepted.
                Long cents = DataCursor.parseCents(((TextInputEditText) obj2).getText() == null ? "" : ((TextInputEditText) obj2).getText().toString());
                if (cents != null && cents.longValue() >= 0) {
                    TransactionRepository repository = a.repository;
                    DispatchTask onSaved = new DispatchTask(11, a);
                    ExpenseHelper budgets = repository.summaryService;
                    ((ExecutorService) budgets.listener).execute(new SaveBudgetTask(budgets, a.year, this.name, this.flag, cents.longValue(), onSaved));
                    // The dialog closes only after a valid amount, so an invalid entry leaves it
                    // open with the typed text and shows a toast.
                    f.j_2 budgetDialog = ((f.j_2[]) obj)[0];
                    if (budgetDialog != null) {
                        budgetDialog.dismiss();
                    }
                } else {
                    Toast.makeText(a, R.string.budget_invalid_amount, 0).show();
                }
                return;
            }
        }
    }
}
