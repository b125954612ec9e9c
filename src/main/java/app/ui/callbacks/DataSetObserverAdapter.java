/*
 * Forwards adapter data changes by kind. Kind 0 runs the target Runnable on each change. Any other
 * kind treats the target as a DropdownPopupHelper and shows it again only while its popup is
 * showing.
 */
package app.ui.callbacks;

import android.database.DataSetObserver;

public final class DataSetObserverAdapter extends DataSetObserver {

    public final Object target;
    public final int kind;

    public DataSetObserverAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.database.DataSetObserver
    public final void onChanged() {
        switch (this.kind) {
            case 0:
                ((Runnable) this.target).run();
                break;
            default:
                popup.DropdownPopupHelper anchor = (popup.DropdownPopupHelper) this.target;
                if (anchor.popupWindow.isShowing()) {
                    anchor.show();
                }
                break;
        }
    }

    @Override // android.database.DataSetObserver
    public void onInvalidated() {
        switch (this.kind) {
            // Only kind 1 dismisses the popup on invalidation; other kinds keep the default
            // behaviour.
            case 1:
                ((popup.DropdownPopupHelper) this.target).dismiss();
                break;
            default:
                super.onInvalidated();
                break;
        }
    }
}
