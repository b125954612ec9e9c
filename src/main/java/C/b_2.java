package C;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** ResourcesCompat.FontCallback; h is onFontRetrieved, g onFontRetrievalFailed. */
public abstract class b_2 extends ResourcesCompat.FontCallback {
    public abstract void h(Typeface typeface);

    public abstract void g(int reason);

    @Override
    public void onFontRetrieved(Typeface typeface) {
        h(typeface);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        g(reason);
    }
}
