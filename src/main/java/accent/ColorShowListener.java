package accent;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Beim Anzeigen eines Dialogs: Schaltflächen in der Profilfarbe; die hervorgehobene (positive)
 * Schaltfläche gefüllt mit passender Schriftfarbe. Legt fest, ob ein Tippen außerhalb schließt.
 */
public final class ColorShowListener implements DialogInterface.OnShowListener {
    public final boolean cancelOnTouchOutside;
    public final AlertDialog dialog;
    public final int accent;
    public final int textColor;

    public ColorShowListener(boolean cancelOnTouchOutside, AlertDialog dialog, int accent, int textColor) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.dialog = dialog;
        this.accent = accent;
        this.textColor = textColor;
    }

    @Override
    public void onShow(DialogInterface d) {
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setBackgroundTintList(android.content.res.ColorStateList.valueOf(accent));
            positive.setTextColor(textColor);
        }
        for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button b = dialog.getButton(which);
            if (b != null) b.setTextColor(accent);
        }
    }
}
