package h;

import android.content.Context;
import android.graphics.Paint;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/** DrawerArrowDrawable; {@code a} is its paint. */
public class a_2 extends DrawerArrowDrawable {

    public final Paint a;

    public a_2(Context context) {
        super(context);
        a = getPaint();
    }
}
