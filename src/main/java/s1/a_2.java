package s1;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

/** AbsoluteCornerSize: a corner of fixed size. */
public final class a_2 {
    public final CornerSize a;

    public a_2(float size) {
        a = new AbsoluteCornerSize(size);
    }
}
