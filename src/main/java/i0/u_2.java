package i0;

import androidx.recyclerview.widget.ItemTouchHelper;

/** ItemTouchHelper. */
public class u_2 extends ItemTouchHelper {

    public u_2(ItemTouchHelper.Callback callback) {
        super(callback);
    }
}
