/*
 * Runs one of three follow-up actions on a booking edit screen, fixed by the mode given at
 * construction. Modes 0 and 1 show a short toast and then pass the parsed state to the activity's
 * saveBooking. Any other mode may route the entry through two NotificationLearner callbacks via
 * the activity's repository before a BookingSaveCallback runs.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.db.tasks.ParseState;
import app.db.tasks.TransactionRepository;
import app.http.NotificationLearner;
import I3.AppSettings;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;

/** Callback-Varianten für {@link BookingEditActivity}, ausgewählt über {@code mode}. */
public final class BookingSaveTask implements Runnable {
  /**
   * Picks the branch in run: 0 shows the booking toast, 1 shows the transfer toast, and any other
   * value takes the learning path.
   */
  public final int mode;
    public final BookingEditActivity activity;
    public final ParseState result;

  public BookingSaveTask(BookingEditActivity ownerInstance, ParseState entry, int variantId) {
    mode = variantId;
    activity = ownerInstance;
    result = entry;
  }

  @Override
  public final void run() {
    ParseState state = result;
    BookingEditActivity target0 = activity;
    switch (mode) {
      case 0:
        {
          Toast.makeText(target0, R.string.booking_saved, Toast.LENGTH_SHORT).show();
          target0.saveBooking(state);
          return;
        }
      case 1:
        {
          Toast.makeText(target0, R.string.transfer_saved, Toast.LENGTH_SHORT).show();
          target0.saveBooking(state);
          return;
        }
      default:
        {
                  TransactionRepository repository = target0.repository;
                  ParseState entry = result;
                  // The follow-up is built before the check so that both the early exit and the
                  // learning path end in the same callback; on the learning path it is handed to
                  // the second learner instead of being run here.
                  BookingSaveCallback after = new BookingSaveCallback(
                          target0, 8);
                  // Ohne positiven Wert oder bei ausgeschalteter Einstellung direkt weiter.
                  if (entry.length <= 0
                      || !AppSettings.isLearningEnabled(target0)) {
                    after.run();
                    return;
                  }
                  // A null label, comment or name becomes an empty string, so the learners never
                  // get null. The comment is also blanked when the entry is not visible: visible
                  // false with comment "x" gives an empty reason.
                  String label =
                      entry.label == null
                          ? ""
                          : entry.label;
                  String reason = !entry.visible
                          ? ""
                          : entry.comment == null
                              ? ""
                              : entry.comment;
                  String payee =
                      entry.name == null
                          ? ""
                          : entry.name;
                  // Both learners get the same three strings in a different order (label, reason,
                  // payee versus payee, label, reason) and different mode numbers, and only the
                  // second one holds the follow-up.
                  repository.loadEntry(
                      new NotificationLearner(
                          target0, repository, entry, label, reason, payee, 3),
                      new NotificationLearner(
                          target0, after, entry, payee, label, reason, 2));
          return;
        }
    }
  }
}
