package de.obrevik.ausgaben.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.ui.callbacks.AnimationUpdateListener;

/**
 * Lade-Platzhalter: ein abgerundeter Balken in der Grundfarbe, ueber den ein heller
 * Glanzstreifen von links nach rechts laeuft.
 */
public class ShimmerView extends View {

    public ValueAnimator animator;
    /** Position des Glanzstreifens, 0..1. */
    public float progress;
    private int baseColor = 0xFFE0E0E0;
    private int highlightColor = 0xFFF5F5F5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShimmerView(Context context) {
        this(context, null);
    }

    public ShimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setColors(int base, int highlight) {
        baseColor = base;
        highlightColor = highlight;
        invalidate();
    }

    /** Startet den Lauf des Glanzstreifens (endlos), falls er nicht schon laeuft. */
    public final void startAnimation() {
        if (animator != null) return;
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(1200L);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new AnimationUpdateListener(1, this));
        animator = va;
        va.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        float radius = Math.min(h / 2f, 12f * getResources().getDisplayMetrics().density);
        rect.set(0, 0, w, h);
        paint.setShader(null);
        paint.setColor(baseColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float band = w * 0.4f;
        float center = -band + progress * (w + 2 * band);
        paint.setShader(new LinearGradient(center - band / 2, 0, center + band / 2, 0,
                new int[] {baseColor, highlightColor, baseColor}, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
