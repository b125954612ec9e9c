/*
 * Turns a tap in a choice dialog into one of three actions, chosen by kind. Kind 1 forwards a
 * permission request. Kind 0 and every kind other than 1 start a MultiTaskRunnable on a new thread
 * for the stored backup entry and position. The fields are set once by one of two constructors and
 * read back by onClick, which ignores the tapped index.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import app.backup.BackupData;
import app.db.tasks.FileStorage;
import app.db.tasks.LayoutHelper;
import app.ledger.PermissionHelper;

/** A choice dialog click (0 and 2 start a background task for the chosen entry, 1 permission request). */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final int position;
    public final Object data;

    /**
     * In the permission variant, position carries the int and data carries the string that onClick
     * passes to requestPermission.
     */
    public ChoiceClickListener(Activity activity, int permissionsNeeded, String onAllGranted) {
        this.kind = 1;
        this.owner = activity;
        this.position = permissionsNeeded;
        this.data = onAllGranted;
    }

    public ChoiceClickListener(Object owner, BackupData backup, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = backup;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                LayoutHelper host = (LayoutHelper) this.owner;
                // getClass makes a null owner fail at once with a NullPointerException, before any
                // thread is started.
                host.getClass();
                BackupData entry = (BackupData) this.data;
                int i = this.position;
                MultiTaskRunnable work = new MultiTaskRunnable(host, i, entry, 1);
                new Thread(work).start();
                return;
            }
            case 1:
                PermissionHelper.requestPermission((Activity) this.owner, this.position, (String) this.data);
                return;
            // Any kind other than 0 and 1 ends up here and uses mode 6 with a FileStorage owner,
            // where kind 0 uses mode 1 with a LayoutHelper.
            default: {
                FileStorage host2 = (FileStorage) this.owner;
                host2.getClass();
                BackupData backup = (BackupData) this.data;
                int i2 = this.position;
                MultiTaskRunnable work2 = new MultiTaskRunnable(host2, i2, backup, 6);
                new Thread(work2).start();
                return;
            }
        }
    }
}
