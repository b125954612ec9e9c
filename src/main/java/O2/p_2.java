package O2;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

/** FontsContractCompat.FontRequestCallback; c on a retrieved typeface, d on a failed request. */
public abstract class p_2 extends FontsContractCompat.FontRequestCallback {
    public void c(Typeface typeface) {
        onTypefaceRetrieved(typeface);
    }

    public void d(int reason) {
        onTypefaceRequestFailed(reason);
    }
}
