package app.ui.callbacks;

import android.content.DialogInterface;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.SettingsActivity;

import f.j_2;

/**
 * Once a dialog is shown, sets a {@link BackupClickListener} with the
 * dialog's two text fields and check box on its positive button.
 *
 * <p><b>mode 0</b> — the owner is a {@link ProfileSettingsActivity}
 *     (listener mode 0).</p>
 * <p><b>Other modes</b> — the owner is a {@link SettingsActivity}
 *     (listener mode 2).</p>
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final int mode;
    public final android.app.Activity owner;
    public final j_2 dialog;
    public final TextInputEditText firstField;
    public final TextInputEditText secondField;
    public final MaterialCheckBox checkBox;

    public DialogShowListener(android.app.Activity owner,
                j_2 dialog,
                TextInputEditText firstField,
                TextInputEditText secondField,
                MaterialCheckBox checkBox,
                int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
        this.firstField = firstField;
        this.secondField = secondField;
        this.checkBox = checkBox;
    }

    @Override
    public void onShow(DialogInterface sheet) {
        switch (mode) {
            case 0: {
                // In mode 0 the owner must be a ProfileSettingsActivity, or this cast throws
                // ClassCastException.
                ProfileSettingsActivity ctx = (ProfileSettingsActivity) owner;
                j_2 sheetRef = dialog;
                // The same dialog reference is passed to the listener as well, so the click
                // handler can act on this dialog.
                sheetRef.e(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new BackupClickListener(ctx,  firstField, secondField, checkBox, sheetRef, 0));
                break;
            }
            default: {
                // In every mode except 0 the owner must be a SettingsActivity. Listener mode 2 is
                // used here, and listener mode 1 is never chosen by this class.
                SettingsActivity ctx = (SettingsActivity) owner;
                j_2 sheetRef = dialog;
                sheetRef.e(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new BackupClickListener(ctx, firstField, secondField, checkBox, sheetRef, 2));
            }
        }
    }
}
