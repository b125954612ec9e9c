/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * A bar chart over x = 0, 1, 2, ...: shows at most a set number of bars at a time, scaled to the
 * largest absolute value in view, negative ones below a zero line. A sideways drag scrolls.
 */
public class BarChart extends View {
    private BarData data;
    private float visibleRange = Float.MAX_VALUE;
    private float lowestX;
    private float lastTouchX;
    private OnChartGestureListener gestureListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF757575);
    }

    public void setData(BarData data) {
        this.data = data;
        moveViewToX(lowestX);
    }

    public BarData getData() {
        return data;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleRange = Math.max(1f, range);
        moveViewToX(lowestX);
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    private float maxX() {
        float max = 0;
        if (data != null) for (BarEntry e : data.dataSet.entries) max = Math.max(max, e.getX());
        return max;
    }

    /** Scrolls so that x is the leftmost bar, within the data. */
    public void moveViewToX(float x) {
        float range = Math.min(visibleRange, maxX() + 1);
        lowestX = Math.max(0f, Math.min(x, maxX() + 1 - range));
        invalidate();
    }

    public float getLowestVisibleX() {
        return lowestX;
    }

    public float getHighestVisibleX() {
        return Math.min(lowestX + Math.min(visibleRange, maxX() + 1) - 1, maxX());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.dataSet.entries.isEmpty()) return;
        float range = Math.min(visibleRange, maxX() + 1);
        float slot = getWidth() / range;
        float labelHeight = textPaint.getTextSize() * 1.5f;
        float maxAbs = 0;
        boolean negative = false;
        for (BarEntry e : data.dataSet.entries) {
            if (e.getX() < lowestX || e.getX() >= lowestX + range) continue;
            maxAbs = Math.max(maxAbs, Math.abs(e.getY()));
            negative |= e.getY() < 0;
        }
        if (maxAbs == 0) maxAbs = 1;
        float plot = getHeight() - labelHeight;
        float zero = negative ? plot / 2 : plot;
        float scale = (negative ? plot / 2 : plot) / maxAbs;
        for (int i = 0; i < data.dataSet.entries.size(); i++) {
            BarEntry e = data.dataSet.entries.get(i);
            if (e.getX() < lowestX || e.getX() >= lowestX + range) continue;
            float left = (e.getX() - lowestX) * slot + slot * 0.15f;
            float right = left + slot * 0.7f;
            float top = zero - e.getY() * scale;
            paint.setColor(data.dataSet.getColor(i));
            canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), paint);
            if (e.d instanceof CharSequence) {
                canvas.drawText(e.d.toString(), (left + right) / 2, getHeight() - labelHeight / 4, textPaint);
            }
        }
        paint.setColor(0xFF9E9E9E);
        canvas.drawLine(0, zero, getWidth(), zero, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
            float range = Math.min(visibleRange, maxX() + 1);
            float dX = event.getX() - lastTouchX;
            lastTouchX = event.getX();
            moveViewToX(lowestX - dX / (getWidth() / range));
            if (gestureListener != null) gestureListener.onChartTranslate(event, dX, 0f);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
