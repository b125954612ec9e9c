/*
 * Delivers a value to a UI-side owner when run. Type 0 passes the value to a ResultConsumer, and
 * any other type replaces an AttachmentPicker's items with the given strings and refreshes the
 * edit screen.
 */
package app.db.tasks;

import app.ui.callbacks.FileEntry;
import app.ui.callbacks.AttachmentPicker;
import app.ui.callbacks.ResultConsumer;

import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.util.ArrayList;
import java.util.List;

public final class ListUpdateRunnable implements Runnable {
    public final int type;
    public final Object owner;
    public final Object value;

    /**
     * The argument order is owner, type, value.
     */
    public ListUpdateRunnable(Object obj, int i, Object obj2) {
        this.type = i;
        this.owner = obj;
        this.value = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object value = this.value;
        Object owner = this.owner;
        switch (this.type) {
            case 0:
                ((ResultConsumer) owner).accept(value);
                break;
            default:
                AttachmentPicker choiceList = (AttachmentPicker) owner;
                // Nothing happens while the picker's activity is finishing.
                if (!choiceList.activity.isFinishing()) {
                    List list = (ArrayList) value;
                    // An empty list, or one equal to the current values, leaves the items
                    // unchanged and skips the refresh.
                    if (!list.isEmpty() && !list.equals(choiceList.currentValues())) {
                        ArrayList arrayList = choiceList.items;
                        arrayList.clear();
                        for (String str : (List<String>) list) {
                            // Each string becomes a FileEntry with a null first argument, in list
                            // order.
                            FileEntry choiceItem = new FileEntry(null, str);
                            arrayList.add(choiceItem);
                        }
                        ((BookingEditActivity) choiceList.presenter.owner).refreshLocationAndReceipts();
                    }
                }
                break;
        }
    }
}
