package K;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

import androidx.core.text.PrecomputedTextCompat;

/** PrecomputedTextCompat.Params; a is the real parameters. */
public final class d_2 {
    public final PrecomputedTextCompat.Params a;

    public d_2(PrecomputedText.Params wrapped) {
        a = new PrecomputedTextCompat.Params(wrapped);
    }

    public d_2(TextPaint paint, TextDirectionHeuristic direction, int breakStrategy, int hyphenationFrequency) {
        a = new PrecomputedTextCompat.Params.Builder(paint).setTextDirection(direction)
                .setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build();
    }
}
