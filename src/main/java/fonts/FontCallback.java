package fonts;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** ResourcesCompat.FontCallback; onTypefaceReady receives the retrieved typeface. */
public abstract class FontCallback extends ResourcesCompat.FontCallback {
    public abstract void onTypefaceReady(Typeface typeface);

    @Override
    public void onFontRetrieved(Typeface typeface) {
        onTypefaceReady(typeface);
    }
}
