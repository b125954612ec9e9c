package callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;

import app.notify.NotificationPayload;
import de.obrevik.ausgaben.ui.NotificationBatchActivity;

/**
 * Result of the booking editor opened for one batch row: result_remove drops the row, an edited
 * booking (result_* extras) is written back into the row, which is then marked as changed.
 */
public final class EditorResultCallback implements ActivityResultCallback<ActivityResult> {
    public final NotificationBatchActivity activity;

    public EditorResultCallback(NotificationBatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        NotificationBatchActivity a = activity;
        int index = a.editingIndex;
        a.editingIndex = -1;
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null
                || index < 0 || index >= a.drafts.size()) return;
        if (data.getBooleanExtra("result_remove", false)) {
            a.removeDraft(index);
            return;
        }
        NotificationPayload row = a.drafts.get(index);
        row.subText = orEmpty(data.getStringExtra("result_payee"));
        row.readyAt = data.getLongExtra("result_cents", row.readyAt);
        row.clearable = data.getBooleanExtra("result_income", row.clearable);
        row.summary = orEmpty(data.getStringExtra("result_account"));
        row.lastUpdate = data.getLongExtra("result_date_ms", row.lastUpdate);
        row.sortKey = orEmpty(data.getStringExtra("result_category"));
        row.shortcut = orEmpty(data.getStringExtra("result_note"));
        ArrayList<String> categories = data.getStringArrayListExtra("result_split_categories");
        long[] cents = data.getLongArrayExtra("result_split_cents");
        int[] sides = data.getIntArrayExtra("result_split_sides");
        if (categories != null && cents != null && sides != null) {
            row.actions = categories;
            row.actionTimes = cents;
            row.actionFlags = sides;
        } else {
            row.actions = new ArrayList<>();
            row.actionTimes = new long[0];
            row.actionFlags = new int[0];
        }
        row.hidden = true;
        a.refreshList();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
