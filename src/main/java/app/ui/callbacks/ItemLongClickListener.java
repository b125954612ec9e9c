/*
 * Handles long presses in three ways, chosen by kind. Kind 0 opens a booking from the main list in
 * the editor, and kind 1 opens the next due scheduled entry in the editor. Any other kind shows a
 * dialog with a calculator keyboard to edit the value of a security transaction. target and extra
 * are cast for each kind, so they must match it.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import R5.AmountFormatter;
import app.db.tasks.ParseState;
import app.db.tasks.Transaction;
import app.ui.actions.ValueDialogAction;
import app.util2.AppUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.CalcKeyboardView;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.ScheduledActivity;
import de.obrevik.ausgaben.ui.SecurityHistoryActivity;

/**
 * Long-click listener; the kind selects between opening a booking, opening a scheduled entry
 * and editing the value of a security transaction.
 */
public final class ItemLongClickListener implements android.view.View.OnLongClickListener {
    /**
     * 0 for a booking list row, 1 for a scheduled entry, and any other value for a security
     * transaction.
     */
    public final int kind;

    public final Object target;

    public final Object extra;

    public ItemLongClickListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;

    }

    @Override
    public final boolean onLongClick(android.view.View view) {
        boolean handled = false;
        Object extraValue = extra;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    ActivityHolder holder = ((BookingListAdapter) target).listener;
                    // When the adapter has no listener, the press stays unhandled and false is
                    // returned, so the platform treats it as an ordinary long press.
                    if (holder != null) {
                        MainActivity activity = holder.activity;
                        Intent intent = new Intent(activity, BookingEditActivity.class);
                        // The booking's offset is sent as its id, and the editor starts through
                        // the main activity's filePicker instead of startActivity.
                        intent.putExtra("booking_id", ((ParseState) extraValue).offset);
                        activity.filePicker.launch(intent);
                        handled = true;
                    }
                    break;
                }
            case 1:
                {
                    Context context = (ScheduledActivity) target;
                    ScheduledEntry entry = (ScheduledEntry) extraValue;
                    // Only the next due occurrence of a schedule may be edited; any other entry
                    // only shows a toast, and the press counts as handled in both cases.
                    if (!entry.isNext) {
                        Toast.makeText(context, R.string.scheduled_only_next, 1).show();
                    } else {
                        Intent intent = new Intent(context, BookingEditActivity.class);
                        // The editor receives the schedule's id and due time instead of a booking
                        // id.
                        intent.putExtra("scheduled_book_id", entry.book.id);
                        intent.putExtra("scheduled_due_ms", entry.dueMillis);
                        context.startActivity(intent);
                    }
                    handled = true;
                    break;
                }
            default:
                {
                    SecurityHistoryActivity activity = (SecurityHistoryActivity) target;
                    LinearLayout layout = new LinearLayout(activity);
                    layout.setOrientation(1);
                    TextInputLayout inputLayout = new TextInputLayout(activity, null);
                    inputLayout.setHint(activity.getString(R.string.depot_tx_value_hint));
                    inputLayout.setBoxBackgroundMode(2);
                    TextInputEditText text = new TextInputEditText(inputLayout.getContext(), null);
                    Transaction transaction = (Transaction) extraValue;
                    long value = transaction.balanceBefore;
                    // A zero or negative value leaves the field empty, so the hint shows in place
                    // of a zero.
                    if (value > 0L) {
                        text.setText(AmountFormatter.format(value, false));
                    }
                    inputLayout.addView(text);
                    int padding = AppUtils.dpToPx(activity, 16);
                    layout.setPadding(padding, 0, padding, 0);
                    layout.addView(inputLayout);
                    // The calculator keyboard is attached to the field within the same layout, and
                    // the field then requests focus so that input goes to it.
                    CalcKeyboardView keyboard = CalcKeyboardView.attach(text, layout, false);
                    text.requestFocus();
                    // A one-slot array lets the OK action, which is built before the dialog
                    // exists, reach the dialog once it is built and stored below.
                    f.j_2[] dialogHolder = new f.j_2[1];
                    keyboard.setOnOk(new ValueDialogAction(activity, text, transaction, dialogHolder, 8));
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
                    builder.message = activity.getString(R.string.depot_tx_value_title, activity.categoryName);
                    // The layout is wrapped in a scroll view, which is stored on the builder as
                    // its custom view and on its source.
                    ScrollView scrollView = (ScrollView) (builder.customView = ThemedDialogBuilder.wrapInScroll(layout));
                    ((f.f_2) builder.source).t = scrollView;
                    f.j_2 dialog = builder.build();
                    // The slot is filled after build and before show, so the OK action finds the
                    // dialog whenever it can be pressed.
                    dialogHolder[0] = dialog;
                    // getWindow can return null, so the soft input mode is set only when a window
                    // exists.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setSoftInputMode(3);
                    }
                    dialog.show();
                    handled = true;
                    break;
                }

        }
        return handled;

    }
}
