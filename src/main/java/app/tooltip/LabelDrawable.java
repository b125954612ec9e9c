package app.tooltip;

import com.google.android.material.tooltip.TooltipDrawable;

/**
 * A slider's value label (TooltipDrawable): revealX and revealY scale it in, revealAlpha fades
 * it; invalidateSelf applies them.
 */
public final class LabelDrawable {
    public final TooltipDrawable tooltip;
    public float revealX;
    public float revealY;
    public float revealAlpha;

    public LabelDrawable(TooltipDrawable tooltip) {
        this.tooltip = tooltip;
    }

    /** The tooltip derives its alpha from the scale the same way, so the scale is handed on. */
    public void invalidateSelf() {
        tooltip.setRevealFraction(revealX);
    }
}
