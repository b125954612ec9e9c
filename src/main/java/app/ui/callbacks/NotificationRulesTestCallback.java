/*
 * Takes values delivered for the notification rules screen, and the mode decides how the untyped
 * input is cast and used. Mode 0 treats it as a list of buffered notifications and fills the test
 * fields from one of them. Any other mode treats it as name strings and passes them on as
 * suggestions for the pattern view.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.biometric.util.TextViewHelper;
import app.db.tasks.ValueListener;
import app.notify.BufferedNotification;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.NotificationRulesActivity;

import java.util.List;

/** Callback-Varianten für {@link NotificationRulesActivity}, ausgewählt über {@code mode}. */
public final class NotificationRulesTestCallback implements ValueListener {
  public final int mode;
  public final NotificationRulesActivity activity;

  public NotificationRulesTestCallback(NotificationRulesActivity ownerInstance, int variantId) {
    mode = variantId;
    activity = ownerInstance;
  }

  @Override
  public final void accept(Object input) {
    NotificationRulesActivity target0 = activity;
    switch (mode) {
      case 0:
        {
          List<BufferedNotification> recent = (List<BufferedNotification>) input;
          // The list may arrive after the screen is gone, so the views are only touched while the
          // screen is still alive.
          if (!target0.isFinishing() && !target0.isDestroyed()) {
            if (recent.isEmpty()) {
              Toast.makeText(target0, R.string.notify_rules_test_none, Toast.LENGTH_LONG).show();
            } else {
              // testIndex moves forward and wraps on each call. With three items and testIndex 0,
              // it becomes 1 and picks index 1, then 2 picks index 0, then 0 picks index 2.
              target0.testIndex = (target0.testIndex + 1) % recent.size();
              // Liste bei jedem Aufruf von hinten nach vorn durchlaufen.
              BufferedNotification bn = recent.get(recent.size() - 1 - target0.testIndex);
              // updatingFields is true only while both fields are set from code, and
              // updateTestResult runs once after both are filled.
              target0.updatingFields = true;
              target0.testInput.setText(bn.text);
              target0.testPayeeInput.setText(bn.title);
              target0.updatingFields = false;
              target0.updateTestResult();
            }
          }
          return;
        }
      default:
        {
          List<String> names = (List<String>) input;
          TextViewHelper.updateSuggestions(target0.repository, target0.patternView, names);
          return;
        }
    }
  }
}
