/*
 * Supplies one pager page per receipt name in the view activity's files array. Binding clears the
 * old image, shows a loading caption and gives loading of the named page to the activity's
 * executor through ActivityCallback. Recycled holders release their bitmaps.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ReceiptViewActivity;
import de.obrevik.ausgaben.ui.ZoomImageView;

public final class ReceiptPagerAdapter extends recycler.RecyclerAdapter {

    public final ReceiptViewActivity activity;

    public ReceiptPagerAdapter(ReceiptViewActivity activity) {
        this.activity = activity;
    }

    @Override // recycler.RecyclerAdapter
    public final int getItemCount() {
        return this.activity.files.length;
    }

    @Override // recycler.RecyclerAdapter
    public final void onBindViewHolder(recycler.ViewHolderRef holder, int id) {
        ReceiptViewHolder receiptPageHolder = (ReceiptViewHolder) holder;
        String pageName = receiptPageHolder.label = this.activity.files[id];

        ZoomImageView imageView = receiptPageHolder.imageView;
        Bitmap previousBitmap = imageView.bitmap;
        // The view drops its reference before the bitmap is recycled, so it is not left drawing a
        // recycled bitmap, which Android rejects with an exception.
        imageView.setBitmap(null);
        if (previousBitmap != null) {
            previousBitmap.recycle();
        }

        int loadingMessage = R.string.receipt_loading_wait;
        TextView captionView = receiptPageHolder.captionView;
        captionView.setText(loadingMessage);
        // Visibility 0 is View.VISIBLE, so the loading text shows while the page loads.
        captionView.setVisibility(0);
        receiptPageHolder.activity.executor.execute(new ActivityCallback(receiptPageHolder, 0, pageName));
    }

    @Override // recycler.RecyclerAdapter
    public final recycler.ViewHolderRef onCreateViewHolder(ViewGroup parent) {
        View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_receipt_page, parent, false);
        ReceiptViewActivity receiptViewActivity = this.activity;
        return new ReceiptViewHolder(receiptViewActivity, container);
    }

    @Override // recycler.RecyclerAdapter
    public final void onViewRecycled(recycler.ViewHolderRef holder) {
        ZoomImageView zoomImageView = ((ReceiptViewHolder) holder).imageView;
        Bitmap bitmap = zoomImageView.bitmap;
        zoomImageView.setBitmap(null);

        // Frees the pixel memory as soon as the holder is recycled instead of waiting for garbage
        // collection.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
