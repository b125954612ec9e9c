/*
 * Reports the result of a connection check on the given activity. A failure goes to
 * PermissionHelper.showError with the message resource and report text. On success, a themed
 * dialog titled with conn_ok opens, and its negative button hands the message and report to a
 * ChoiceClickListener.
 */
package app.ui.callbacks;

import android.app.Activity;

import app.ledger.PermissionHelper;
import de.obrevik.ausgaben.R;

/** Dialogzeile-Anzeige: bei Erfolg mit Diagnose-Schaltknopf, bei Fehlschlag über {@link PermissionHelper#showError}. */
public final class ConnectionResultNotifier implements Runnable {
  public final Activity activity;

  public final boolean success;

  public final int messageId;

  public final String report;

  public ConnectionResultNotifier(
      Activity ownerInstance, boolean good, int resId, String result) {
    activity = ownerInstance;
    success = good;
    messageId = resId;
    report = result;
  }

  @Override
  public final void run() {
    Activity activity = this.activity;
    // Nothing is shown once the activity is finishing, so a late callback does not open a dialog
    // on a screen that is closing.
    if (!activity.isFinishing()) {
      boolean success = this.success;
      int messageId = this.messageId;
      String report = this.report;
      if (!success) {
        PermissionHelper.showError(activity, messageId, report);
      } else {
        ThemedDialogBuilder dialog = new ThemedDialogBuilder(activity);
        dialog.setMessageRes(messageId);
        dialog.setTitleRes(R.string.conn_ok);
        dialog.setPositiveAction(android.R.string.ok, null);
        dialog.setNegativeAction(
            R.string.diag_show_report, new ChoiceClickListener(activity, messageId, report));
        dialog.show();
      }
    }
  }
}
