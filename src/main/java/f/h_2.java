package f;

import android.content.Context;
import android.widget.ArrayAdapter;

/** AlertController.CheckedItemAdapter: stable ids equal to the positions. */
public final class h_2 extends ArrayAdapter<CharSequence> {

    public h_2(Context context, int layout, int textViewId, CharSequence[] items) {
        super(context, layout, textViewId, items);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
