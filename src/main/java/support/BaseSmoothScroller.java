package support;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/** LinearSmoothScroller. */
public class BaseSmoothScroller extends LinearSmoothScroller {

    public BaseSmoothScroller(Context context) {
        super(context);
    }
}
