package app.ui.callbacks;

import android.content.DialogInterface;
import android.os.Bundle;

import de.obrevik.ausgaben.ui.BookingEditActivity;

import app.export.UiTaskRunnable;

/**
 * Dialog button listeners of the booking editor, selected by mode.
 *
 * <p>{@code mode 0} — outside transfer mode, collects the booking's
 * values (and its split rows, if there are at least two) into a bundle;
 * then runs the matching repository task with a {@link UiTaskRunnable}
 * as follow-up.</p>
 * <p>{@code mode 1} — hands the booking to the repository with a
 * {@link BookingSaveCallback} as follow-up.</p>
 * <p>Other modes — close the editor.</p>
 */
public final class BookingEditDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final BookingEditActivity activity;

    public BookingEditDialogListener(BookingEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                BookingEditActivity ctx = activity;
                Bundle kmyOpts = null;
                // In transfer mode the bundle stays null and is passed to UiTaskRunnable as null.
                if (!ctx.transferBooking) {
                    kmyOpts = new Bundle();
                    kmyOpts.putString("payee", ctx.booking.name);
                    kmyOpts.putString("account", ctx.booking.label);
                    kmyOpts.putString("category", ctx.booking.title);
                    // A boolean entry cannot hold null, so the Boolean is stored as an int: null
                    // gives -1, true gives 1, false gives 0.
                    kmyOpts.putInt("categorySide",
                            ctx.booking.optional == null ? -1 : (ctx.booking.optional ? 1 : 0));
                    kmyOpts.putString("note", ctx.booking.summary);
                    kmyOpts.putLong("amount", ctx.booking.length);
                    kmyOpts.putBoolean("income", ctx.booking.isCompressed);
                    kmyOpts.putLong("created", ctx.booking.position);
                    kmyOpts.putBoolean("exported", ctx.booking.closed);
                    kmyOpts.putBoolean("edited", ctx.booking.ready);
                    kmyOpts.putString("origAccount", ctx.booking.notes);
                    kmyOpts.putLong("origSignedCents", ctx.booking.startPos);
                    kmyOpts.putLong("origCreatedAt", ctx.booking.endPos);
                    // The place text is only written when dirty is set. Otherwise it is "", and
                    // placeManaged records which case applied.
                    kmyOpts.putString("place", ctx.booking.dirty ? ctx.booking.keyText : "");
                    kmyOpts.putBoolean("placeManaged", ctx.booking.dirty);
                    // Split rows are only written when there are at least two.
                    java.util.ArrayList splits = ctx.splitRows.getRows();
                    // The three arrays are parallel: index i in names, amounts and sides describes
                    // the same split row.
                    if (splits.size() >= 2) {
                        java.util.ArrayList<String> names =
                                new java.util.ArrayList<>();
                        long[] amounts = new long[splits.size()];
                        int[] sides = new int[splits.size()];
                        for (int i = 0; i < splits.size(); i++) {
                            names.add(((components.SplitItem) splits.get(i)).name);
                            amounts[i] = ((components.SplitItem) splits.get(i)).amount;
                            Boolean sideVal = ctx.rowIncome(
                                    (components.SplitItem) splits.get(i));
                            // Same three-state encoding as categorySide: -1 for no override, 1 for
                            // true, 0 for false.
                            sides[i] = sideVal == null ? -1 : (sideVal ? 1 : 0);
                        }
                        kmyOpts.putStringArrayList("splitCats", names);
                        kmyOpts.putLongArray("splitAmounts", amounts);
                        kmyOpts.putIntArray("splitSides", sides);
                    }
                }
                UiTaskRunnable persist =
                        new UiTaskRunnable(ctx, 10, kmyOpts);
                // Transfer mode deletes every leg of the transfer group. Both branches finish with
                // the same persist task, which uses code 10.
                ctx.deleting = true;
                if (ctx.transferBooking) {
                    ctx.repository.deleteTransfer(ctx.transferGroup, ctx.booking.offset, persist);
                } else {
                    ctx.repository.deleteTransaction(ctx.booking.offset, persist);
                }
                break;
            }
            case 1: {
                BookingEditActivity ctx = activity;
                // Code 7 chooses how BookingSaveCallback continues once the parse state has been
                // persisted.
                BookingSaveCallback runnable = new BookingSaveCallback(ctx, 7);
                ctx.deleting = true;
                ctx.repository.persistParseState(ctx.booking, runnable);
                break;
            }
            case 2: {
                // Modes 2, 3 and every other mode all just close the editor.
                activity.finish();
                break;
            }
            case 3: {
                activity.finish();
                break;
            }
            default: {
                activity.finish();
            }
        }
    }
}
