/*
 * Bundles unrelated helpers around two untyped slots, owner and target. Each method casts those
 * slots to the type it needs, so the constructor used decides which methods can run. With an
 * activity as owner, it builds the backup-password dialog, parses imported backup bytes and posts
 * the outcome, reports errors, and posts work to the UI thread. With a child accessor as owner and
 * a ChildRangeChecker as target, it tests child views against the parent's bounds.
 * loadConstraintSet instead expects target to be a SparseArray and files one parsed ConstraintSet
 * under its id.
 */
package app.db.tasks;

import backup.BackupReader;
import app.ui.callbacks.DialogActions;
import app.ui.callbacks.RestoreResultRunnable;
import app.ui.callbacks.RestoreRunnable;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ThemedDialogBuilder;
import app.backup.BackupData;
import common.ChildAccessor;
import common.ChildRangeChecker;
import app.export.UiTaskRunnable;
import app.util2.AppUtils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;

import java.io.IOException;

public final class LayoutHelper {

    /**
     * Holds either the activity or the child accessor passed to a constructor. runOnUiThread and
     * the dialog need the activity form, and the range checks need the accessor form; the wrong
     * form fails with ClassCastException.
     */
    public Object owner;
    /**
     * Read as backup bytes by the dialog, as the reused ChildRangeChecker by the range checks, and
     * as a SparseArray by loadConstraintSet. It is null after the activity and no-argument
     * constructors.
     */
    public Object target;

    /** Server-Liste des SMB-Verbindungspools: Sperre und Server je Name. */
    public Object lock;
    public Object map;

    public LayoutHelper(ScaledFontActivity scaledFontActivity) { this.owner = scaledFontActivity; }

    /**
     * The checker is created once here and then overwritten field by field on every check, so one
     * helper must not run two checks at the same time.
     */
    public LayoutHelper(ChildAccessor childAccessor) {
        this.owner = childAccessor;
        this.target = new ChildRangeChecker();
        ((ChildRangeChecker) this.target).mode = 0;
    }

    /**
     * Erzeugt den Dialog zur Passworteingabe für die Wiederherstellung einer Sicherung.
     */
    public f.j_2 createBackupPasswordDialog(String tag) {
        // Any other tag yields null, and so does a missing backup after the toast below.
        if ("dlg_backupPassword".equals(tag)) {
            byte[] data = (byte[]) target;
            ScaledFontActivity activity = (ScaledFontActivity) owner;
            // Without backup bytes no dialog is built; the user is asked to pick the file again
            // and null is returned.
            if (data != null) {
                TextView passwordInput =
                        new TextInputEditText(activity, null);
                passwordInput.setHint(activity.getString(R.string.backup_password_hint));
                // Combining the text class with the password variation masks the typed characters.
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                // Converts 24 dp to pixels and rounds it; for example, density 2.0 gives 48 px at
                // the sides and 24 px above the field.
                final int padPx = Math.round(24 * activity.getResources()
                        .getDisplayMetrics().density);
                LinearLayout wrapper = new LinearLayout(activity);
                wrapper.setOrientation(LinearLayout.VERTICAL);
                wrapper.setPadding(padPx, padPx / 2, padPx, 0);
                wrapper.addView(passwordInput);
                final ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
                builder.setMessage(R.string.restore_password_title);
                builder.customView = wrapper;
                ((f.f_2) builder.source).t = wrapper;
                // The positive button receives this helper, the input field and the backup bytes
                // through DialogActions.
                builder.setPositiveAction(R.string.restore_db, new DialogActions(this, passwordInput, data, 2));
                return builder.create();
            }
            Toast.makeText(activity, R.string.restore_pick_again, Toast.LENGTH_LONG).show();
            return null;
        }
        return null;
    }

    /**
     * Durchläuft die Kinder von {@code fromIndex} bis ausschließlich {@code toIndex} und liefert das
     * erste, das {@code preferredFlags} erfüllt; sonst das letzte, das {@code acceptableFlags}
     * erfüllt, oder {@code null}.
     */
    public View findViewInRange(int fromIndex, int toIndex,
                                int preferredFlags, int acceptableFlags) {
        // Walks from fromIndex toward toIndex in either direction, excluding toIndex; for example,
        // 3 to 0 visits 3, 2 and 1, while equal indices visit nothing and return null. A preferred
        // match returns at once, but an acceptable match keeps being replaced, so the last one
        // seen in walk order wins. A flag value of 0 skips that test.
        ChildAccessor childAccessor = (ChildAccessor) owner;
        int parentStart = childAccessor.getParentStart();
        int parentEnd = childAccessor.getParentEnd();
        int step = (toIndex > fromIndex) ? 1 : -1;
        View acceptableMatch = null;
        for (int index = fromIndex; index != toIndex; index += step) {
            View child = childAccessor.getChildAt(index);
            int childStart = childAccessor.getChildStart(child);
            int childEnd = childAccessor.getChildEnd(child);
            // The shared checker is refilled for each child before its mode is set, so both tests
            // below see the same bounds.
            ChildRangeChecker rangeChecker = (ChildRangeChecker) target;
            rangeChecker.parentStart = parentStart;
            rangeChecker.parentEnd = parentEnd;
            rangeChecker.childStart = childStart;
            rangeChecker.childEnd = childEnd;
            if (preferredFlags != 0) {
                rangeChecker.mode = preferredFlags;
                if (rangeChecker.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                rangeChecker.mode = acceptableFlags;
                if (rangeChecker.matches()) {
                    acceptableMatch = child;
                }
            }
        }
        return acceptableMatch;
    }

    /**
     * Führt eine Abstraktion auf dem UI-Thread aus.
     *
     * @param r Code für die Ausführung
     */
    public void runOnUiThread(Runnable r) {
        AppUtils.runOnUiThread((ScaledFontActivity) owner, r);
    }

    /**
     * Prüft die Lage des Kindes zu den Grenzen des Elternelements mit einer festen
     * Kombination von Vergleichsflags.
     */
    public boolean checkViewBounds(View child) {
        // Fills the shared checker the same way findViewInRange does, but for one child and with
        // one fixed mode.
        ChildAccessor childAccessor = (ChildAccessor) this.owner;

        int parentStart = childAccessor.getParentStart();
        int parentEnd = childAccessor.getParentEnd();
        int childStart = childAccessor.getChildStart(child);

        ChildRangeChecker rangeChecker = (ChildRangeChecker) this.target;
        rangeChecker.parentStart = parentStart;
        rangeChecker.parentEnd = parentEnd;
        rangeChecker.childStart = childStart;
        rangeChecker.childEnd = childAccessor.getChildEnd(child);
        rangeChecker.mode = 24579;
        return rangeChecker.matches();
    }

    /**
     * Liest eine Sicherung aus den Rohdaten und reicht das Ergebnis an den UI-Thread weiter.
     *
     * @param data Rohdaten der Sicherung
     */
    public void handleImportedBytes(byte[] data) throws IOException {
        // An IOException from parsing propagates to the caller and nothing is posted.
        BackupData backup = BackupReader.parse(data);
        // A backup with neither accounts nor categories posts only the result runnable, with code
        // 2.
        if (!backup.hasAccounts() && !backup.hasCategories()) {
            runOnUiThread(new RestoreResultRunnable(this, 2));
            return;
        }
        // A null scope fails this comparison and takes the second branch, like any scope other
        // than "all".
        if ("all".equals((String) backup.scope)) {
            runOnUiThread(new RestoreRunnable(this, backup, 0));
        } else {
            runOnUiThread(new RestoreRunnable(this, backup, 1));
        }
    }

    /**
     * Reads the attributes of the parser's current element. At the first attribute named "id", it
     * resolves that id, loads a ConstraintSet from the parser and stores it in the SparseArray
     * held in target; later attributes are not examined.
     */
    public void loadConstraintSet(Context context, XmlResourceParser parser) {
        ConstraintSet set = new ConstraintSet();

        int count = parser.getAttributeCount();

        for (int index = 0; index < count; index++) {

            String attributeName = parser.getAttributeName(index);
            String attributeValue = parser.getAttributeValue(index);

            if (attributeName == null || attributeValue == null || !"id".equals(attributeName)) {
                continue;
            }
            int id = -1;
            // A value such as "@+id/header" is resolved by the name after the slash. getIdentifier
            // returns 0 for an unknown name, so the numeric fallback runs only for values without
            // a slash.
            if (attributeValue.contains("/")) {
                id = context.getResources().getIdentifier(attributeValue.substring(attributeValue.indexOf('/') + 1), "id", context.getPackageName());
            }
            if (id == -1) {
                // A value such as "@123" becomes id 123, while a non-numeric rest throws
                // NumberFormatException. A one-character value is logged and keeps id -1, and the
                // set is still stored under that key.
                if (attributeValue.length() > 1) {
                    id = Integer.parseInt(attributeValue.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }

            set.load(context, parser);
            ((SparseArray) this.target).put(id, set);
            break;
        }
    }

    /**
     * A null exception message is replaced by the exception's toString, so the UI task posted with
     * code 9 receives text.
     */
    public void reportError(Exception e) {
        String message = e.getMessage();
        if (message == null) {
            message = e.toString();
        }
        runOnUiThread(new UiTaskRunnable(this, 9, message));
    }

    /**
     * Leaves owner and target null until they are assigned.
     */
    public LayoutHelper() {}
}
