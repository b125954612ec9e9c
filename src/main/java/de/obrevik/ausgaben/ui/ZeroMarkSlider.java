package de.obrevik.ausgaben.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.slider.RangeSlider;

/**
 * Betrags-Schieberegler mit einer Marke an der Stelle, an der die Betraege vom Minus ins Plus
 * wechseln (in Prozent der Spur; negativ = keine Marke).
 */
public class ZeroMarkSlider extends RangeSlider {

    private float zeroPercent = -1f;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZeroMarkSlider(Context context) {
        this(context, null);
    }

    public ZeroMarkSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    public final void setZeroPercent(float percent) {
        zeroPercent = percent;
        invalidate();
    }

    /** Meldet jede Wertaenderung an den Listener. */
    public final void a(RangeSlider.OnChangeListener listener) {
        addOnChangeListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (zeroPercent < 0f || getTrackWidth() <= 0) return;
        float x = getTrackSidePadding() + getTrackWidth() * zeroPercent / 100f;
        float cy = getHeight() / 2f;
        float half = Math.max(getTrackHeight(), 4f * getResources().getDisplayMetrics().density);
        markPaint.setColor(getCurrentTextColor());
        canvas.drawLine(x, cy - half, x, cy + half, markPaint);
    }

    private int getCurrentTextColor() {
        return getTrackActiveTintList().getDefaultColor();
    }
}
