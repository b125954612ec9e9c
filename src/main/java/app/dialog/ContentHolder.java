package app.dialog;

import android.view.View;

/** Holds the content view that a booking-edit step animates; its parent is redrawn per frame. */
public final class ContentHolder {
    public View view;
}
