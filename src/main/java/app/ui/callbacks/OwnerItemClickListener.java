/*
 * Item-click handler for a RuleListAdapter: kind 0 applies the selection and then refreshes, and
 * any other kind only refreshes. The clicked position, view and id are never read.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

public final class OwnerItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;

    public final RuleListAdapter owner;

    public OwnerItemClickListener(RuleListAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                owner.applySelection();
                owner.refresh();
                return;
            default:
                owner.refresh();
        }
    }
}
