package f;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;

import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;

/** AlertDialog; {@code h} holds what the builder set, applied when the dialog is created. */
public class j_2 extends AlertDialog {

    public final i_2 h;

    public j_2(Context context, int themeResId) {
        super(context, h(context, themeResId));
        h = new i_2(getContext(), this, getWindow());
    }

    /** AlertDialog.resolveDialogTheme: a full theme id is kept, else the theme's alertDialogTheme. */
    public static int h(Context context, int resId) {
        if (((resId >>> 24) & 0xFF) >= 1) {
            return resId;
        }
        TypedValue out = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogTheme, out, true);
        return out.resourceId;
    }

    /** getButton. */
    public final Button e(int which) {
        return getButton(which);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (h.w != null) {
            setCustomTitle(h.w);
        } else {
            if (h.d != null) {
                setTitle(h.d);
            }
            if (h.s != null) {
                setIcon(h.s);
            }
        }
        if (h.e_3 != null) {
            setMessage(h.e_3);
        }
        for (int i = 0; i < 3; i++) {
            if (h.buttonTexts[i] != null) {
                setButton(-1 - i, h.buttonTexts[i], h.buttonListeners[i]);
            }
        }
        if (h.f != null) {
            h.f.setAdapter(h.x);
            if (h.y > -1) {
                h.f.setItemChecked(h.y, true);
                h.f.setSelection(h.y);
            }
            if (h.g == null) {
                setView(h.f);
            } else {
                // A list with a custom view: the controller shows both, the list above.
                android.widget.LinearLayout both = new android.widget.LinearLayout(getContext());
                both.setOrientation(android.widget.LinearLayout.VERTICAL);
                both.addView(h.f);
                both.addView(h.g);
                setView(both);
            }
        } else if (h.g != null) {
            setView(h.g);
        }
        super.onCreate(savedInstanceState);
    }
}
