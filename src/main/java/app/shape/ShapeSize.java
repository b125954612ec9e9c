package app.shape;

import com.google.android.material.shape.CornerSize;

/** CornerSize. */
public interface ShapeSize extends CornerSize {
}
