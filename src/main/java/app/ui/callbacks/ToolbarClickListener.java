/*
 * Dispatches clicks from BookingEditActivity's buttons by the action fixed at construction. Action
 * 0 finishes, 1 validates and saves the form, 2 calls save, 3 removes or asks to delete the
 * booking, 4 cancels, 5 and 6 open a date picker, 7 sets the date to now, and any other value
 * opens the receipt-source chooser. The save path picks one of four tasks depending on batchMode
 * and whether a transfer is selected. Each task is handed to confirmPayeeCorrection with the payee
 * text rather than being run here.
 */
package app.ui.callbacks;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Toast;

import app.db.tasks.ParseState;
import app.dialog.support.DataCursor;
import app.export.BackgroundTask;
import app.util2.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.util.Calendar;
import java.util.List;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final BookingEditActivity activity;

    public ToolbarClickListener(BookingEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        BookingEditActivity a = this.activity;
        // Arrow-form cases do not fall through, so each action runs only its own block.
        switch (this.action) {
            case 0 -> {
                a.finish();
            }
            case 1 -> {
                BookingEditActivity editActivity = this.activity;
                com.google.crypto.tink.shaded.protobuf.r0_2.J(
                        editActivity.getWindow().getDecorView());
                // For a transfer in batch mode, the amount must parse to more than zero cents, and
                // both accounts must be known and must differ ignoring case; each failure shows a
                // toast and leaves the form open.
                if (editActivity.batchMode && editActivity.isTransferSelected()) {
                    String sourceAccount =
                            AppUtils.getTextString(editActivity.accountInput).trim();
                    String targetAccount =
                            AppUtils.getTextString(editActivity.targetAccountInput).trim();
                    Long amount = DataCursor.parseCents(
                            AppUtils.getTextString(editActivity.amountInput));
                    if (amount == null || amount <= 0) {
                        Toast.makeText(editActivity, R.string.error_amount,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!editActivity.isKnownAccount(sourceAccount)
                            || !editActivity.isKnownAccount(targetAccount)
                            || sourceAccount.equalsIgnoreCase(targetAccount)) {
                        Toast.makeText(editActivity, R.string.error_transfer_accounts,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // sourceKnown is true only when the target matches the preset_account extra
                    // and the source does not; for example, preset "Cash" with source "Bank" and
                    // target "cash" gives true.
                    String presetName =
                            editActivity.getIntent().getStringExtra("preset_account");
                    boolean sourceKnown =
                            presetName != null && targetAccount.equalsIgnoreCase(presetName.trim())
                                    && !sourceAccount.equalsIgnoreCase(presetName.trim());
                    // In this branch the payee and note fields are passed as typed and trimmed,
                    // together with bookingTimestamp, to PayeeCorrection.
                    String name = AppUtils.getTextString(editActivity.payeeInput).trim();
                    String place = AppUtils.getTextString(editActivity.noteInput).trim();
                    long ti = editActivity.bookingTimestamp();
                    editActivity.confirmPayeeCorrection(
                            name,
                            new PayeeCorrection(editActivity, sourceKnown, targetAccount,
                                    sourceAccount, name, amount, ti, place));
                    return;
                }
                // A transfer outside batch mode repeats the same checks, then builds the note with
                // buildNote(true) and passes both place values to BookingEditRunnable2 mode 1.
                if (editActivity.isTransferSelected()) {
                    String sourceAccount =
                            AppUtils.getTextString(editActivity.accountInput).trim();
                    String targetAccount =
                            AppUtils.getTextString(editActivity.targetAccountInput).trim();
                    Long amount = DataCursor.parseCents(
                            AppUtils.getTextString(editActivity.amountInput));
                    if (amount == null || amount <= 0) {
                        Toast.makeText(editActivity, R.string.error_amount,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!editActivity.isKnownAccount(sourceAccount)
                            || !editActivity.isKnownAccount(targetAccount)
                            || sourceAccount.equalsIgnoreCase(targetAccount)) {
                        Toast.makeText(editActivity, R.string.error_transfer_accounts,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String place = editActivity.buildNote(true);
                    String payee = AppUtils.getTextString(editActivity.payeeInput).trim();
                    String tags = editActivity.placeValue();
                    String labels = editActivity.targetPlaceValue();
                    editActivity.confirmPayeeCorrection(payee,
                            new BookingEditRunnable2(editActivity,
                                    sourceAccount, targetAccount, amount, payee, place,
                                    tags, labels, 1));
                    return;
                }
                // In batch mode the split rows must be consistent with the total; the toast
                // reports the split sum when a positive total was entered, and the amount
                // otherwise.
                if (editActivity.batchMode && !editActivity.splitRows.isTotalConsistent()) {
                    Long total = DataCursor.parseCents(
                            AppUtils.getTextString(editActivity.amountInput));
                    Toast.makeText(editActivity,
                            total != null && total > 0
                                    ? R.string.error_split_sum
                                    : R.string.error_amount, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null draft from readForm ends the save without any further message here.
                ParseState draft = editActivity.readForm(new ParseState());
                if (draft == null) {
                    return;
                }
                // Drafts saved from here always start unreconciled.
                draft.active = false;
                // In batch mode the whole split list goes to BackgroundTask mode 7, with
                // bookingTimestamp stored in the draft's position field.
                java.util.ArrayList first = editActivity.splitRows.getRows();
                if (editActivity.batchMode) {
                    draft.position = editActivity.bookingTimestamp();
                    editActivity.confirmPayeeCorrection(
                            draft.name,
                            new BackgroundTask(editActivity, draft, first, 7));
                } else {
                    // Outside batch mode, only the first split row feeds the draft: its name
                    // becomes the title, and isIncomeRow sets optional. With no rows, the title is
                    // empty and optional is null.
                    draft.title = first.isEmpty() ? "" : ((components.SplitItem) first.get(0)).name;
                    draft.optional =
                            first.isEmpty() ? null : Boolean.valueOf(editActivity.isIncomeRow((components.SplitItem) first
                                    .get(0)));
                    String forwardedPlace =
                            editActivity.placeValue();
                    editActivity.confirmPayeeCorrection(draft.name,
                            new BookingSaveTask2(editActivity, draft,
                                    forwardedPlace, first, 0));
                }
            }
            case 2 -> {
                com.google.crypto.tink.shaded.protobuf.r0_2.J(
                        a.getWindow().getDecorView());
                a.save();
            }
            case 3 -> {
                // In batch mode, removal is returned to the caller as RESULT_OK with
                // result_remove. Otherwise a dialog appears only for an existing booking that is
                // neither locked nor loading, and in any other state the click does nothing.
                if (a.batchMode) {
                    a.setResult(android.app.Activity.RESULT_OK,
                            new android.content.Intent().putExtra("result_remove", true));
                    a.finish();
                } else if (a.booking != null && !a.locked && !a.loading) {
                    // Security bookings get their own confirmation texts and
                    // BookingEditDialogListener mode 1, and other bookings use mode 0.
                    if (a.securityBooking) {
                        ThemedDialogBuilder builder = new ThemedDialogBuilder(a, 0);
                        builder.setMessageRes(
                                R.string.delete_security_confirm_title);
                        // A booking that is neither reconciled nor exported gets the pending wording.
                        builder.setTitleRes(
                                !a.booking.active
                                        && !a.booking.closed
                                        ? R.string.delete_security_pending_message
                                        : R.string.delete_security_confirm_message);
                        builder.setPositiveAction(R.string.delete,
                                new BookingEditDialogListener(a, 1));
                        builder.show();
                    } else {
                        ThemedDialogBuilder builder = new ThemedDialogBuilder(a, 0);
                        builder.setMessageRes(
                                R.string.delete_confirm_title);
                        builder.setTitleRes(R.string.delete_confirm_message);
                        builder.setPositiveAction(R.string.delete,
                                new BookingEditDialogListener(a, 0));
                        builder.show();
                    }
                }
            }
            case 4 -> {
                a.setResult(android.app.Activity.RESULT_CANCELED);
                a.finish();
            }
            case 5 -> {
                // Both date actions open the same picker, seeded from bookingDate, with
                // DateSetListener mode 0 receiving the chosen date.
                new DatePickerDialog(a,
                        new DateSetListener(a, 0),
                        a.bookingDate.get(Calendar.YEAR),
                        a.bookingDate.get(Calendar.MONTH),
                        a.bookingDate.get(Calendar.DAY_OF_MONTH)).show();
            }
            case 6 -> {
                new DatePickerDialog(a,
                        new DateSetListener(a, 0),
                        a.bookingDate.get(Calendar.YEAR),
                        a.bookingDate.get(Calendar.MONTH),
                        a.bookingDate.get(Calendar.DAY_OF_MONTH)).show();
            }
            case 7 -> {
                // "Heute": Datum auf den aktuellen Zeitpunkt setzen.

                java.util.Date today = new java.util.Date();
                // dateConfirmed is set before updateDateField redraws the field from bookingDate.
                a.bookingDate.setTime(today);
                a.dateConfirmed = true;
                a.updateDateField();
            }
            default -> {

                // Quellenauswahl fuer einen Beleg

                AttachmentPicker picker = a.receiptManager;
                // The three labels are added in this order, so camera, gallery and document sit at
                // positions 0, 1 and 2 of the adapter.
                java.util.ArrayList<String> labels = new java.util.ArrayList<>();
                labels.add(picker.activity.getString(R.string.receipt_source_camera));
                labels.add(picker.activity.getString(R.string.receipt_source_gallery));
                labels.add(picker.activity.getString(R.string.receipt_source_document));
                String[] labelArray = labels.toArray(new String[0]);
                // showRemove comes from hasPdfReceipts; showOpen turns true at the first item
                // whose name fails isValidName, and both flags go to DimmingListAdapter.
                boolean showRemove = picker.hasPdfReceipts();
                boolean showOpen = false;
                for (Object r : picker.items) {
                    if (!((FileEntry) r).isValidName()) { showOpen = true; break; }
                }
                DimmingListAdapter adapter =
                        new DimmingListAdapter(
                                picker.activity, labelArray, showOpen, showRemove);
                ThemedDialogBuilder dialog = new ThemedDialogBuilder(picker.activity);
                dialog.setMessageRes(R.string.receipt_add);
                DialogClickListener2 listener = new DialogClickListener2(6, picker);
                f.f_2 params = (f.f_2) dialog.source;
                params.r = adapter;
                params.s = listener;
                dialog.show();
            }
        }
    }
}
