package f;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.R;

/**
 * AlertController: the parts of an alert dialog that the builder fills in; {@link j_2} hands
 * them to the real controller when the dialog is created.
 */
public final class i_2 {

    public final j_2 b;
    public final Window c;
    public CharSequence d;
    public CharSequence e_3;
    public ListView f;
    public View g;
    public boolean h;
    public Drawable s;
    public ImageView t;
    public TextView u;
    public TextView v;
    public View w;
    public ListAdapter x;
    public int y = -1;
    public final int A;
    public final int B;
    public final int C;
    public final int D;
    final CharSequence[] buttonTexts = new CharSequence[3];
    final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

    public i_2(Context context, j_2 dialog, Window window) {
        b = dialog;
        c = window;
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        A = a.getResourceId(R.styleable.AlertDialog_listLayout, 0);
        B = a.getResourceId(R.styleable.AlertDialog_multiChoiceItemLayout, 0);
        C = a.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        D = a.getResourceId(R.styleable.AlertDialog_listItemLayout, 0);
        a.recycle();
    }

    /** setButton: which is BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) or BUTTON_NEUTRAL (-3). */
    public final void c(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        buttonTexts[-1 - which] = text;
        buttonListeners[-1 - which] = listener;
    }
}
