package app.biometric.util;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;

import app.db.tasks.Record;
import app.db.tasks.TransactionRepository;
import app.task.DispatchTask;

import I3.AppSettings;

/** Static helpers of the booking screens. */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    /** True when bookings record their place and the app may read the location. */
    public static boolean locationEnabled(Context context) {
        return new AppSettings(context).recordsLocation()
                && (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0
                || context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0);
    }

    /** The select-all and select-none buttons of a selection dialog: every row box and the box for all follow the flag. */
    public static void bulkSelect(Activity activity, TransactionRepository repository, Record account, ArrayList selected,
            MaterialCheckBox[] boxes, MaterialCheckBox all, EditText field, f.j_2 dialog, boolean checked, DispatchTask done) {
        for (MaterialCheckBox box : boxes) box.setChecked(checked);
        all.setChecked(checked);
    }
}
