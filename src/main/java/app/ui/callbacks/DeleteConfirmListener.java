/*
 * Click handler that asks for confirmation before a delete. Which dialog appears depends on
 * checkedFlags[0], read at click time. When it is set, the dialog concerns notification rules, and
 * its delete button runs DialogClickListener3 with the repository, key, flags and the views to
 * update. Otherwise it concerns removing an app, and its delete button runs
 * ImportSelectionListener with the two item arrays, the count and the profile view. Both dialogs
 * put the name into their message and attach no listener to cancel.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import app.db.tasks.TransactionRepository;

import de.obrevik.ausgaben.R;

public final class DeleteConfirmListener implements View.OnClickListener {
    public final boolean[] checkedFlags;
    public final f.m_2 holder;
    public final String name;
    public final TransactionRepository repository;
    public final String key;
    public final TextView textView;
    public final View checkA;
    public final View checkB;
    public final boolean[] firstItems;
    public final int firstCount;
    public final boolean[] secondItems;
    public final View profile;

    @Override
    public final void onClick(View view) {
        boolean[] flags = this.checkedFlags;
        f.m_2 owner = this.holder;
        String name = this.name;
        String key = this.key;
        // checkedFlags is a shared one-slot array, so a flag changed after construction still
        // decides the branch.
        if (flags[0]) {
            ThemedDialogBuilder builder = new ThemedDialogBuilder(owner, 0);
            builder.setMessageRes(R.string.notify_rules_delete);
            ((f.f_2) builder.source).f = owner.getString(R.string.notify_rules_delete_message, name);
            builder.setPositiveAction(R.string.delete, new DialogClickListener3(this.repository, key, flags, this.textView, this.checkA, this.checkB, owner));
            builder.setNegativeAction(R.string.cancel, null);
            builder.show();
        } else {
            ThemedDialogBuilder builder = new ThemedDialogBuilder(owner, 0);
            builder.setMessageRes(R.string.notify_app_remove);
            ((f.f_2) builder.source).f = owner.getString(R.string.notify_app_remove_message, name);
            // The arrays are passed by reference, so the listener works on the caller's current
            // selection state.
            builder.setPositiveAction(R.string.delete, new ImportSelectionListener(owner, key, this.firstItems, this.firstCount, this.secondItems, this.profile));
            builder.setNegativeAction(R.string.cancel, null);
            builder.show();
        }

    }

    public DeleteConfirmListener(boolean[] checkedFlags, f.m_2 holder, String name, TransactionRepository repository, String key, TextView textView, View checkA, View checkB, boolean[] firstItems, int firstCount, boolean[] secondItems, View profile) {
        this.checkedFlags = checkedFlags;
        this.holder = holder;
        this.name = name;
        this.repository = repository;
        this.key = key;
        this.textView = textView;
        this.checkA = checkA;
        this.checkB = checkB;
        this.firstItems = firstItems;
        this.firstCount = firstCount;
        this.secondItems = secondItems;
        this.profile = profile;
    }

}
