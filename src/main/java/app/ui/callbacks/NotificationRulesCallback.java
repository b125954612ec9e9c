/*
 * Result listener for the notification rules screen that works in two steps. Mode 0 receives the
 * save result, shows a saved toast and, if the activity is still alive, queues a query whose
 * result goes to a mode 1 instance with the same position. Mode 1 keeps only candidates whose
 * payee equals the activity's packageName and closes the screen when none match. Otherwise it
 * refills the suggestions with their descriptions and loads the rule at the remembered position.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.biometric.util.TextViewHelper;
import app.db.tasks.QueryPostTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.rules.TransactionCandidate;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.NotificationRulesActivity;

import java.util.ArrayList;
import java.util.List;

public final class NotificationRulesCallback implements ValueListener {

    public final int mode;
    public final NotificationRulesActivity activity;
    public final int position;

    public NotificationRulesCallback(NotificationRulesActivity activity, int position, int i) {
        this.mode = i;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void accept(Object obj) {
        NotificationRulesActivity activity = this.activity;
        int position = this.position;
        switch (this.mode) {
            case 0:
                Boolean saved = (Boolean) obj;
                Toast.makeText(activity.getApplicationContext(), R.string.notify_rules_saved, Toast.LENGTH_SHORT).show();
                // The toast uses the application context and is shown before this check, so it
                // appears even when the activity is finishing; only the follow-up query is skipped
                // then.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                TransactionRepository repository = activity.repository;
                repository.executor.execute(
                        new QueryPostTask(repository, new NotificationRulesCallback(activity, position, 1), 1));
                return;
            default:
                List<TransactionCandidate> allRules = (List<TransactionCandidate>) obj;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.rules.clear();
                for (TransactionCandidate c : allRules) {
                    if (c.payee.equals(activity.packageName)) {
                        activity.rules.add(c);
                    }
                }
                // With no matching rules left there is nothing to show, so the screen closes
                // instead of loading a rule.
                if (activity.rules.isEmpty()) {
                    activity.finish();
                    return;
                }
                List<String> labels = new ArrayList<>();
                for (TransactionCandidate c : activity.rules) {
                    labels.add(activity.describeRule(c));
                }
                TextViewHelper.setupSimpleSuggestions(activity.accountPicker, labels);
                // Clamps the old position into the new list: with 3 matching rules, position 5
                // loads index 2 and a negative position loads index 0.
                activity.loadRule(Math.max(0, Math.min(position, activity.rules.size() - 1)));
        }
    }
}
