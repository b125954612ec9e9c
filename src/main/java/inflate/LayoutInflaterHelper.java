package inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/** LayoutInflater.createView with the context to inflate in (API 29). */
public final class LayoutInflaterHelper {

    private LayoutInflaterHelper() {
    }

    public static View createView(LayoutInflater inflater, Context context, String name, AttributeSet attrs)
            throws ClassNotFoundException {
        return inflater.createView(context, name, null, attrs);
    }
}
