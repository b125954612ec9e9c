package app.ui.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Receipt source list (camera, gallery, document). Pages of one receipt are either images or a
 * PDF: with image pages the document entry is dimmed and disabled, with a PDF page the two image
 * sources are.
 */
public final class DimmingListAdapter extends ArrayAdapter<String> {
    public final boolean hasImages;
    public final boolean hasPdf;

    public DimmingListAdapter(Context context, String[] labels, boolean hasImages, boolean hasPdf) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, labels);
        this.hasImages = hasImages;
        this.hasPdf = hasPdf;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !hasImages && !hasPdf;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < 2 ? !hasPdf : !hasImages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        boolean enabled = isEnabled(position);
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1.0f : 0.4f);
        return view;
    }
}
