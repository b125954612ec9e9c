/*
 * Dispatches clicks for many unrelated screens through one listener class. The constructor stores
 * a kind number and a target object, and onClick casts the target to the type that kind expects
 * and runs one action on it. Actions include starting or finishing an activity, toggling a check
 * box, opening or clearing a search field, clearing an input and switching password masking. The
 * kind and target must match, since a mismatched target fails with a ClassCastException when
 * clicked. Kinds above 22, and negative ones, all fall to the password toggle.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import app.export.ExpenseHelper;
import app.ledger.PermissionHelper;
import app.task.DispatchTask;

import de.obrevik.ausgaben.ui.AccountManageActivity;
import de.obrevik.ausgaben.ui.CategoryColorActivity;
import de.obrevik.ausgaben.ui.ExportDiffActivity;
import de.obrevik.ausgaben.ui.LockActivity;
import de.obrevik.ausgaben.ui.ReceiptViewActivity;

import endicons.ClearTextHandler;
import endicons.IconActionHandler;
import endicons.PasswordToggleHandler;

public final class ActionClickListener3 implements View.OnClickListener {
    // Selects which of the bundled click actions this listener runs
    public final int kind;
    /**
     * Receiver of the action; its runtime type must be the one the chosen kind casts it to.
     */
    public final Object target;

    public ActionClickListener3(int i, Object obj) { this.kind = i; this.target = obj; }

    public final void onClick(View view) {
        // 8 is View.GONE, used by kind 19 to hide the text view.
        int hidden = 8;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                Activity activity = (ScaledFontActivity) obj;
                activity.startActivity(new Intent(activity, AccountManageActivity.class));
                return;
            case 1:
                SearchBarController controller = (SearchBarController) obj;
                EditText searchField = controller.searchField;
                // Opens the search only when the field exists, is not VISIBLE (0) and is empty. A
                // visible field, or one holding text, is cleared instead. A null field leads to no
                // action at all.
                if (searchField == null || (searchField.getVisibility() != 0 && searchField.getText().length() <= 0)) {
                    EditText field = controller.searchField;
                    if (field != null) {
                        View hint = controller.hintView;
                        if (hint != null) {
                            controller.searchVisible = false;
                            hint.setVisibility(8);
                            View headerView = controller.host.findViewById(2131296313);
                            if (headerView != null) {
                                headerView.setVisibility(8);
                            }
                            field.setVisibility(0);
                            // Posting defers the keyboard request until this click has been
                            // handled on the UI thread and the visibility change is queued.
                            field.post(new KeyboardShowRunnable(field, 1));
                            ImageView icon = controller.clearIcon;
                            if (icon != null) {
                                // The field was made visible just above, so this condition holds
                                // here and the first icon resource is picked.
                                icon.setImageResource(field != null && (field.getVisibility() == 0 || field.getText().length() > 0) ? 2131230922 : 2131230920);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                controller.clearSearch();
                return;
            case 2:
                MaterialCheckBox box = (MaterialCheckBox) obj;
                box.setChecked(!box.isChecked());
                return;
            case 3:
                ((AccountManageActivity) obj).finish();
                return;
            case 4:
                ((f.j_2) obj).cancel();
                return;
            case 5:
                ExpenseHelper helper = (ExpenseHelper) obj;
                ((TextView) helper.store).setVisibility(8);
                EditText input = (EditText) helper.buffer;
                input.setVisibility(0);
                input.post(new KeyboardShowRunnable(input, 1));
                Boolean trueValue = Boolean.TRUE;
                ((EditStateListener) helper.listener).accept(trueValue);
                return;
            case 6:
                ((SaveActionTask) obj).run();
                return;
            case 7:
                // Gives haptic feedback, then hands the same view to the wrapped listener.
                view.performHapticFeedback(1);
                ((View.OnClickListener) obj).onClick(view);
                return;
            case 8:
                ((CategoryColorActivity) obj).finish();
                return;
            case 9:
                ((ExportDiffActivity) obj).finish();
                return;
            case 10:
                ((DispatchTask) obj).run();
                return;
            case 11:
                ((LockActivity) obj).onUnlockClicked();
                return;
            case 12:
                PermissionHelper.scrollToTop((RecyclerView) obj);
                return;
            case 13:
                ((CheckBox) obj).toggle();
                return;
            case 14:
                com.google.crypto.tink.shaded.protobuf.r0_2.x((AutoCompleteTextView) obj);
                return;
            case 15:
                ((TextInputEditText) obj).performClick();
                return;
            case 16:
                ((AttachmentPicker) obj).showReceipts(0);
                return;
            case 17:
                ((ReceiptViewActivity) obj).finish();
                return;
            case 18:
                NestedScrollView scrollView = (NestedScrollView) obj;
                // Scrolls by the negative of the current offsets, which lands at the origin. With
                // scrollX 0 and scrollY 480 it calls smoothScrollBy(0, -480).
                scrollView.smoothScrollBy(0 - scrollView.getScrollX(), 0 - scrollView.getScrollY());
                return;
            case 19:
                View textView = (TextView) obj;
                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, and VISIBLE
                // becomes GONE.
                textView.setVisibility(textView.getVisibility() != 0 ? 0 : hidden);
                return;
            case 20:
                FrameController frame = (FrameController) obj;
                // saveRows runs before the list grows, so it sees the rows as they were before the
                // blank entry is appended and rendered.
                frame.saveRows();
                frame.rows.add("");
                frame.renderRows();
                return;
            case 21:
                ClearTextHandler clearable = (ClearTextHandler) obj;
                EditText input5 = clearable.editText;
                if (input5 != null) {
                    Editable text = input5.getText();
                    // Focus moves back to the edit text only when the clicked icon itself holds
                    // focus. This happens before the text is cleared in place through its
                    // Editable.
                    if (view.hasFocus()) {
                        clearable.editText.requestFocus();
                    }
                    if (text != null) {
                        text.clear();
                    }
                    // Runs even when getText returned null, so the icon is refreshed after every
                    // click where an edit text is present.
                    clearable.refreshClearIcon();
                    return;
                }
                return;
            case 22:
                ((IconActionHandler) obj).performAction();
                return;
            default:
                PasswordToggleHandler toggle = (PasswordToggleHandler) obj;
                TextView field2 = toggle.textView;
                if (field2 != null) {
                    // The cursor position is read before switching so it can be restored
                    // afterwards. getSelectionEnd gives -1 when there is no selection, and that
                    // skips the restore.
                    int selectionEnd = field2.getSelectionEnd();
                    TextView current = toggle.textView;
                    // A field that is not currently masked gets masked, and a masked one shows
                    // plain text once its transformation is removed.
                    if (current == null || !(current.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        toggle.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        toggle.textView.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        ((EditText) toggle.textView).setSelection(selectionEnd);
                    }
                    toggle.refreshToggleIcon();
                    return;
                }
                return;
        }
    }
}
