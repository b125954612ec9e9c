/*
 * Holder that only wraps a diff_item row view inflated by DiffAdapter.
 */
package app.ui.callbacks;

import android.view.View;

import i0.h0_2;

public final class DiffViewHolder extends h0_2 {
    public DiffViewHolder(View view) {
        super(view);
    }
}
