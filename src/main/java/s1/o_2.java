package s1;

import android.content.res.TypedArray;
import android.util.TypedValue;

import com.google.android.material.R;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

/** ShapeAppearanceModel; h reads one from a ShapeAppearance attribute array, b builds it. */
public final class o_2 {
    public final ShapeAppearanceModel a;

    public o_2(ShapeAppearanceModel model) {
        a = model;
    }

    /** ShapeAppearanceModel.Builder. */
    public static final class Builder {
        public final ShapeAppearanceModel.Builder a;

        Builder(ShapeAppearanceModel.Builder builder) {
            a = builder;
        }

        public o_2 b() {
            return new o_2(a.build());
        }
    }

    /** The corner families and sizes of a ShapeAppearance style; unset sizes take the default. */
    public static Builder h(TypedArray attrs, a_2 defaultCornerSize) {
        int family = attrs.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
        CornerSize size = corner(attrs, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize.a);
        return new Builder(new ShapeAppearanceModel.Builder()
                .setTopLeftCorner(attrs.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, family),
                        corner(attrs, R.styleable.ShapeAppearance_cornerSizeTopLeft, size))
                .setTopRightCorner(attrs.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, family),
                        corner(attrs, R.styleable.ShapeAppearance_cornerSizeTopRight, size))
                .setBottomRightCorner(attrs.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, family),
                        corner(attrs, R.styleable.ShapeAppearance_cornerSizeBottomRight, size))
                .setBottomLeftCorner(attrs.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, family),
                        corner(attrs, R.styleable.ShapeAppearance_cornerSizeBottomLeft, size)));
    }

    private static CornerSize corner(TypedArray attrs, int index, CornerSize fallback) {
        TypedValue value = attrs.peekValue(index);
        if (value == null) {
            return fallback;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(value.data,
                    attrs.getResources().getDisplayMetrics()));
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }
        return fallback;
    }
}
