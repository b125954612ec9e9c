/*
 * One click listener serves many screens: kind picks a branch in onClick, and target and extra
 * hold the objects that branch casts to the types it expects. Each branch therefore depends on the
 * constructor having been given matching types; a mismatch only fails, with ClassCastException,
 * when the view is clicked. The branches open screens through intents, change views, update stored
 * places or booking data, and the default branch runs a wrapped ClickDispatcher behind an
 * ActionGate.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.ui.AccountManageActivity;
import de.obrevik.ausgaben.ui.AliasEditActivity;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.CalcKeyboardView;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.ExportDiffActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.PlaceHistoryActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.SecurityHistoryActivity;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import app.biometric.util.AmountFormatter;
import app.db.tasks.BookingEntry;
import app.db.tasks.ChangeLogEntry;
import app.db.tasks.ParseState;
import app.db.tasks.PlacesStore;
import app.db.tasks.Record;
import app.db.tasks.Row;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionRepository;
import eventbus.EventBus;
import app.export.ActionCallback;
import app.export.DiffEntry;

import app.gate.ActionGate;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Gemeinsamer Klick-Listener; {@code kind} wählt die jeweilige Aktion.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Values 0 to 15 select a case. Any other value takes the default branch, which expects an
     * ActionGate target and a ClickDispatcher extra.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    /**
     * Fixed to kind 13, the branch that marks the SmbSetupController busy, hides it and calls
     * onCancel on the listener.
     */
    public ClickDispatcher(SmbSetupController target, SmbCredentialsListener listener) {
        this.kind = 13;
        this.target = target;
        this.extra = listener;
    }

    /**
     * General constructor; nothing checks that target and extra fit the chosen kind.
     */
    public ClickDispatcher(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        Object extra = this.extra;
        switch (kind) {
            case 0:
                EditText editText = (EditText) extra;
                // The check box state decides. When checked, showing the keyboard is posted to the
                // field's queue so it runs after this click; when unchecked, the keyboard is
                // hidden at once.
                if (((MaterialCheckBox) target).isChecked()) {
                    editText.post(new KeyboardShowRunnable(editText, 1));
                } else {
                    ui.KeyboardUtils.hideKeyboard(editText);
                }
                break;
            case 1:
                AccountManageActivity a = ((AccountListAdapter) target).activity;
                TransactionRepository helper = a.helper;
                Record sel = (Record) extra;
                EventBus b = helper.backupService;
                // Runs the record action off the UI thread: an ActionCallback for the selected
                // record is wrapped in an ActivityCallback and submitted to the ExecutorService
                // held in the bus's third field.
                ActionCallback callback = new ActionCallback(a, 2, sel);
                ((ExecutorService) b.third).execute(new ActivityCallback(b, 23, callback));
                break;
            case 2:
                AliasEditActivity a2 = (AliasEditActivity) target;
                a2.rangeContainer.removeView((View) extra);
                break;
            case 3:
                ActivityHolder listener = ((BookingListAdapter) target).listener;
                // Without a listener the click does nothing.
                if (listener != null) {
                    MainActivity a3 = listener.activity;
                    Intent intent = new Intent(a3, BookingEditActivity.class);
                    // Opens the booking editor read-only for this booking's offset, which serves
                    // as its id, and launches it through the main activity's filePicker launcher.
                    intent.putExtra("booking_id", ((ParseState) extra).offset);
                    intent.putExtra("read_only", true);
                    a3.filePicker.launch(intent);
                    break;
                } else {
                    return;
                }
            case 4:
                ((CalcKeyboardView) target).insertText((String) extra);
                break;
            case 5:
                LinearLayout c = (LinearLayout) target;
                // 0 is View.VISIBLE and 8 is View.GONE. A section that is gone or invisible
                // becomes visible with a down arrow; a visible section collapses with a right
                // arrow.
                boolean expand = c.getVisibility() != 0;
                c.setVisibility(expand ? 0 : 8);
                ((TextView) extra).setText(expand ? "▾" : "▸");
                break;
            case 6:
                DepotActivity a4 = (DepotActivity) target;
                Intent intent2 = new Intent(a4, SecurityHistoryActivity.class);
                // The history screen gets the depot name and the row's kmyId, its name and its
                // value in cents.
                intent2.putExtra("depot", a4.depotName);
                BookingEntry row = (BookingEntry) extra;
                intent2.putExtra("kmyId", row.kmyId);
                intent2.putExtra("name", row.name);
                intent2.putExtra("securityValue", row.valueCents);
                a4.startActivity(intent2);
                break;
            case 7:
                DiffAdapter diffAdapter = (DiffAdapter) target;
                Context context = diffAdapter.activity;
                context.startActivity(new Intent(context, ExportDiffActivity.class).putExtra("name", ((DiffEntry) extra).name));
                break;
            case 8:
                MainActivity a5 = (MainActivity) target;
                Bundle bundle = (Bundle) extra;
                // Rebuilds a booking from the bundle. Missing strings default to empty, numbers to
                // 0 and booleans to false.
                ParseState parseState = new ParseState();
                parseState.name = bundle.getString("payee", "");
                parseState.label = bundle.getString("account", "");
                parseState.title = bundle.getString("category", "");
                int side = bundle.getInt("categorySide", -1);
                // Turns categorySide into three states: -1 (or a missing key) or an empty category
                // gives null, 1 gives true, and any other non-negative side gives false. For
                // example, side 0 with category set gives false.
                parseState.optional = (side < 0 || parseState.title.isEmpty()) ? null : side == 1;
                parseState.summary = bundle.getString("note", "");
                parseState.length = bundle.getLong("amount");
                parseState.isCompressed = bundle.getBoolean("income");
                parseState.position = bundle.getLong("created");
                parseState.closed = bundle.getBoolean("exported");
                parseState.ready = bundle.getBoolean("edited");
                parseState.notes = bundle.getString("origAccount", "");
                parseState.startPos = bundle.getLong("origSignedCents");
                parseState.endPos = bundle.getLong("origCreatedAt");
                String place = bundle.getString("place", "");
                SaveCallback cb = new SaveCallback(a5, 2);
                ArrayList<String> splitCats = bundle.getStringArrayList("splitCats");
                long[] splitAmounts = bundle.getLongArray("splitAmounts");
                // Split data is used only when there are at least two categories and one amount
                // for each. Otherwise the plain updateNote runs and the split arrays are ignored.
                if (splitCats == null || splitAmounts == null || splitCats.size() < 2 || splitAmounts.length != splitCats.size()) {
                    a5.repository.updateNote(parseState, place, cb);
                } else {
                    ArrayList entries = new ArrayList();
                    int[] sides = bundle.getIntArray("splitSides");
                    for (int i3 = 0; i3 < splitCats.size(); i3++) {
                        // Each split row gets id 0 and its side from splitSides. A missing array,
                        // an array too short for index i3, or a negative side leaves the side
                        // null.
                        entries.add(new Row(0L, splitCats.get(i3), splitAmounts[i3], (sides == null || i3 >= sides.length || sides[i3] < 0) ? null : Boolean.valueOf(sides[i3] == 1)));
                    }
                    a5.repository.updateWithItems(parseState, entries, place, cb);
                }
                break;
            case 9:
                ((PlaceHistoryActivity) target).showEntryDialog((ChangeLogEntry) extra);
                break;
            case 10:
                ProfileSettingsActivity a6 = (ProfileSettingsActivity) target;
                EditText editText2 = (EditText) extra;
                // Input is trimmed. With an empty input or no current place, nothing happens and
                // the field keeps its text.
                String place2 = editText2.getText() == null ? "" : editText2.getText().toString().trim();
                if (!place2.isEmpty() && !a6.currentPlace.isEmpty()) {
                    PlacesStore helper2 = a6.placeStore;
                    String current = a6.currentPlace;
                    String place3 = place2.trim();
                    if (!place3.isEmpty()) {
                        ArrayList places = helper2.getPlaces(current);
                        // Duplicates are skipped, so savePlaces runs only when the list grows, and
                        // it writes the current place's existing note back unchanged.
                        if (!places.contains(place3)) {
                            places.add(place3);
                            helper2.savePlaces(current, places, helper2.getNote(current));
                        }
                    }
                    // The field is cleared and the list refreshed even when the place was already
                    // there.
                    editText2.setText("");
                    a6.refreshPlaces();
                }
                break;
            case 11:
                ((SecurityHistoryActivity) target).showTransaction((Transaction) extra);
                break;
            case 12:
                SmbSetupController a7 = (SmbSetupController) target;
                // The chosen path is stored and shown before saveAndBuildUrl runs, so that call
                // sees the new path.
                a7.path = (String) extra;
                a7.pathInput.setText((String) extra);
                a7.saveAndBuildUrl();
                break;
            case 13:
                SmbSetupController smbSetupController = (SmbSetupController) target;
                // Marks the controller busy and hides it before reporting the cancellation to the
                // listener.
                smbSetupController.busy = true;
                smbSetupController.setVisible(false);
                ((SmbCredentialsListener) extra).onCancel();
                break;
            case 14:
                SplitRowManager a8 = (SplitRowManager) target;
                a8.enabled = false;
                View removedView = (View) extra;
                // Drops the focus reference if it points at the row being removed, so it does not
                // keep a detached view.
                if (removedView == a8.focusedRow) {
                    a8.focusedRow = null;
                }
                a8.rowContainer.removeView(removedView);
                // After the removal an empty row is ensured, the total is recalculated, and only
                // then is the change listener told.
                a8.ensureEmptyRow();
                a8.recalculateTotal();
                a8.changeListener.run();
                break;
            case 15:
                FrameController a9 = (FrameController) target;
                // The activity is pointed at this controller before the dialog opens; the dialog
                // gets the field's view id as a_anchorTarget.
                a9.activity.controller = a9;
                Bundle arg = new Bundle();
                arg.putInt("a_anchorTarget", ((TextInputEditText) extra).getId());
                HostedDialogFragment.showDialog(a9.activity, "dlg_pickAnchor", arg);
                break;
            default:
                ActionGate gate = (ActionGate) target;
                ((ClickDispatcher) extra).onClick(view);
                gate.advance(1);
                break;
        }
    }
}
