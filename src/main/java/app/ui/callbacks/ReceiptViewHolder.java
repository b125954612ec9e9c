/*
 * Row holder for the receipt viewer that looks up its zoomable image and caption views once, at
 * construction, and keeps the owning activity.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import de.obrevik.ausgaben.ui.ReceiptViewActivity;
import de.obrevik.ausgaben.ui.ZoomImageView;

public final class ReceiptViewHolder extends recycler.ViewHolderRef {

    public final ZoomImageView imageView;
    public final TextView captionView;
    /**
     * The only mutable field; it starts null and is not set in this holder.
     */
    public String label;
    public final ReceiptViewActivity activity;

    public ReceiptViewHolder(final ReceiptViewActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.imageView = itemView.findViewById(2131297034);
        this.captionView = itemView.findViewById(2131297036);
    }
}
