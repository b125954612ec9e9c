/*
 * Answers a dialog about learning from a notification by starting a NotificationLearnTask through
 * the repository's loadEntry, with BookingEditCallback code 16 as the callback. Cents and payee
 * come from the "a_nlCents" and "a_nlPayee" arguments, which default to 0 and an empty string when
 * absent. The three branches differ only in the boolean flag they pass to the task.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.os.Bundle;

import app.db.tasks.TransactionRepository;
import app.notify.BufferedNotification;
import de.obrevik.ausgaben.ui.BookingEditActivity;

public final class BookingDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the task's flag: 0 passes false, 1 passes true, and any other value reads the flag
     * from the arguments.
     */
    public final int index;
    public final BookingEditActivity activity;
    public final TransactionRepository controller;
    public final BufferedNotification accountCategory;
    public final Bundle arguments;
    /**
     * Passed to the task unchanged, alongside the payee read from the arguments.
     */
    public final String payee;

    public BookingDialogClickListener(BookingEditActivity controller,
                                      TransactionRepository ctrl, BufferedNotification accountInfo,
                                      Bundle arguments, String payee, int index) {
        this.index = index;
        this.activity = controller;
        this.controller = ctrl;
        this.accountCategory = accountInfo;
        this.arguments = arguments;
        this.payee = payee;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            // Passes false as the flag and ignores any "a_nlIncome" value in the arguments.
            case 0:
                Bundle bundle = this.arguments;
                long j = bundle.getLong("a_nlCents");
                String string = bundle.getString("a_nlPayee", "");
                BookingEditActivity controller = this.activity;
                BufferedNotification accountInfo = this.accountCategory;
                String str = this.payee;
                TransactionRepository ctrl = this.controller;
                ctrl.loadEntry(
                        new NotificationLearnTask(controller, accountInfo, j, false, string, str,
                                ctrl),
                        new BookingEditCallback(controller, 16));
                return;
            // Same as case 0, except that the flag is true.
            case 1:
                Bundle bundle2 = this.arguments;
                long j2 = bundle2.getLong("a_nlCents");
                String string2 = bundle2.getString("a_nlPayee", "");
                BookingEditActivity controller2 = this.activity;
                BufferedNotification accountInfo2 = this.accountCategory;
                String str2 = this.payee;
                TransactionRepository ctrl2 = this.controller;
                ctrl2.loadEntry(
                        new NotificationLearnTask(controller2, accountInfo2, j2, true, string2, str2,
                                ctrl2),
                        new BookingEditCallback(controller2, 16));
                return;
            default:
                Bundle bundle3 = this.arguments;
                long j3 = bundle3.getLong("a_nlCents");
                // Only this branch reads "a_nlIncome". A missing key gives false, which makes this
                // branch behave like case 0.
                boolean z = bundle3.getBoolean("a_nlIncome");
                String string3 = bundle3.getString("a_nlPayee", "");
                BookingEditActivity controller3 = this.activity;
                BufferedNotification accountInfo3 = this.accountCategory;
                String str3 = this.payee;
                TransactionRepository ctrl3 = this.controller;
                ctrl3.loadEntry(
                        new NotificationLearnTask(controller3, accountInfo3, j3, z, string3, str3,
                                ctrl3),
                        new BookingEditCallback(controller3, 16));
                return;
        }
    }
}
