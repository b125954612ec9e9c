package app.shape;

import android.graphics.RectF;

/** AbsoluteCornerSize: a corner of fixed size in pixels. */
public final class FixedSize implements ShapeSize {
    public final float size;

    public FixedSize(float size) {
        this.size = size;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size;
    }
}
