/*
 * Runs one step of SecurityTxEditActivity picked by mode, and hops to the UI thread by posting
 * another SecurityTxEditTask or an ActivityCallback. Modes 0 and 5 share activity.cachedRules,
 * filling it once from the current document. learnIntroNeeded caches whether the learn intro
 * applies, and learnIntroShown keeps the dialog to one showing. Mode 3 increments matchRequestId
 * on every run before it queues a recurrence match.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.util2.AppUtils;
import app.recurrence.DialogHolder;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.TransactionRepository;
import app.db.tasks.Transaction;
import app.detect.ParserRegistry;
import app.util.CueDocument;
import app.statement.StatementRules;
import app.notify.UiUpdateCallback;

public final class SecurityTxEditTask implements Runnable {
	public final SecurityTxEditActivity activity;
	public final int mode;
	public SecurityTxEditTask(final SecurityTxEditActivity activity, final int mode) { this.mode = mode; this.activity = activity; }
	@Override public final void run() { boolean show = false; switch (mode) {
		case 0: { final CueDocument doc = activity.currentDocument();
				  // the intro is shown only when neither a known parser nor a learned template matches
				  if (doc != null) { final Boolean cached = activity.learnIntroNeeded; if (cached != null) { show = cached; } else { if (ParserRegistry.find(doc) == null && activity.findTemplate(doc) == null) show = true; activity.learnIntroNeeded = show; } }
				  // Mode 6 falls to the default branch, which shows the dialog on the UI thread.
				  if (show) AppUtils.runOnUiThread(activity, new SecurityTxEditTask(activity, 6));
				  // A missing document caches an empty rule list.
				  if (activity.cachedRules == null) { final CueDocument current = activity.currentDocument(); activity.cachedRules = current == null ? Collections.emptyList() : StatementRules.splitRules(current); }
				  break; }
		case 1: { activity.showMissingRunIsinWarning(); break; }
		case 2: { activity.saveTransaction(); break; }
		// A match is queued only when a transaction builds and its trimmed memo is non-empty; that
		// memo is also written into place.
		case 3: { Transaction tx = activity.buildTransaction(); if (tx == null || (tx.place = AppUtils.getTextString(activity.memoInput).trim()).isEmpty()) tx = null;
				  // The counter is bumped even when nothing is queued, and the new value goes to
				  // UiUpdateCallback.
				  final long request = activity.matchRequestId += 1L;
				  if (tx == null) { activity.scheduleMatch = null; activity.scheduleMatchBox.setVisibility(View.GONE); }
				  else { final TransactionRepository repo = activity.repository; final List list = Collections.singletonList(tx); final UiUpdateCallback done = new UiUpdateCallback(2, request, activity); final DialogHolder queue = repo.recurrenceService; queue.executor.execute(new DbTaskRunnable(queue, list, done, 22)); }
				  break; }
		case 4: { final Activity host = activity; Toast.makeText(host, R.string.security_tx_deleted, Toast.LENGTH_SHORT).show(); host.finish(); break; }
		// Mode 5 reuses or fills the same rule cache as mode 0, then delivers it through
		// ActivityCallback mode 5 on the UI thread.
		case 5: { final List rows; if (activity.cachedRules != null) { rows = activity.cachedRules; } else { final CueDocument doc = activity.currentDocument(); activity.cachedRules = doc == null ? Collections.emptyList() : StatementRules.splitRules(doc); rows = activity.cachedRules; } AppUtils.runOnUiThread(activity, new ActivityCallback(activity, 5, rows)); break; }
		// The flag is set before showing, so a repeated run skips the dialog, and a finishing or
		// destroyed activity gets none.
		default: { final TransactionFilter state = activity.filter; if (!state.learnIntroShown && !activity.isFinishing() && !activity.isDestroyed()) { state.learnIntroShown = true; HostedDialogFragment.showDialog(activity, "dlg_learnIntro", null); } break; }
	} }
}
