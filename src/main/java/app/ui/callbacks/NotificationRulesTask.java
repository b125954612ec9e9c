/*
 * Backs the notification-rules screen with two independent entry points. run() reads buffered
 * notifications that this install has not marked done and keeps those from the activity's package.
 * accept() shows a deletion toast and, while the activity is alive, queues a reload on the
 * repository's executor.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.Toast;

import app.biometric.util.TextViewHelper;
import app.db.tasks.QueryPostTask;
import app.db.tasks.Task;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.notify.BufferedNotification;
import app.notify.NotificationBufferDb;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.NotificationRulesActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotificationRulesTask  implements Task, ValueListener {

    public final NotificationRulesActivity activity;


    public final Context  context;

    public  NotificationRulesTask(NotificationRulesActivity activity, Context context)
    {
        this.activity = activity;


        this.context = context;
    }

    @Override
    public final void accept(Object arg)
    {
        Boolean deleted = (Boolean) arg;
        int $notify_rules_deleted ;
        NotificationRulesActivity activity = this.activity;
        activity.getClass();

        $notify_rules_deleted = R.string.notify_rules_deleted;
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, $notify_rules_deleted, 0).show();
        // The reload is queued only while the activity is neither finishing nor destroyed.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            TransactionRepository repository = activity.repository;
            NotificationRulesCallback callback = new NotificationRulesCallback(activity, 0, 1);
            QueryPostTask postTask = new QueryPostTask(repository, callback, 1);
            repository.executor.execute(postTask);
        }
    }





    @Override
    public Object run()
    {
        NotificationRulesActivity activity  = this.activity;
        activity.getClass();
        ArrayList rows = new ArrayList();
        Context context = this.context;
        NotificationBufferDb db = NotificationBufferDb.getInstance(context);
        String installId = TextViewHelper.getInstallId(context);
        ArrayList pending;
        // Locks the shared database instance so this query does not run alongside other code that
        // locks the same instance.
        synchronized (db) {
            // The subquery excludes every entry that has a notification_done row for this
            // install's id.
            pending = db.queryBuffer("WHERE id NOT IN (SELECT entry_id FROM notification_done WHERE profile_id = ?) ", new String[]{installId});
        }
        Iterator it = pending.iterator();
        while (it.hasNext()) {
            BufferedNotification entry = (BufferedNotification) it.next();
            // Filtering by app happens in memory after the query.
            if (entry.app.equals(activity.packageName)) {
                rows.add(entry);
            }
        }
        return rows;
    }






}
