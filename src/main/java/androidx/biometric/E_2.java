package androidx.biometric;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * FingerprintDialogFragment: m0 its handler, n0 the reset runnable, o0 the view model, p0 and q0
 * the error and normal text colours, r0 the fingerprint icon, s0 the help text.
 */
public class E_2 extends FingerprintDialogFragment {
    public final Handler m0 = mHandler;
    public final Runnable n0 = mResetDialogRunnable;
    public x_2 o0;
    public int p0;
    public int q0;
    public ImageView r0;
    public TextView s0;

    public final Context h() {
        return getContext();
    }
}
