package popup;

import androidx.appcompat.widget.ListPopupWindow;

/** A spinner's drop-down: popupWindow is the list popup it shows. */
public class DropdownPopupHelper {
    public final ListPopupWindow popupWindow;

    public DropdownPopupHelper(ListPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void show() {
        popupWindow.show();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
