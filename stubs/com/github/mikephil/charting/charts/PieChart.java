/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Locale;

/**
 * A pie chart: draws the entries of its data as slices in their colours, clockwise from the
 * top, with an optional hole and centre text. A tap on a slice selects it (drawn a little larger)
 * and tells the listener; a tap on it again or beside the pie clears the selection.
 */
public class PieChart extends View {
    private PieData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private CharSequence centerText = "";
    private final float[] extraOffsets = new float[4];
    private int selected = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float cx;
    private float cy;
    private float radius;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextSize(dp(12f));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(dp(10f));
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(PieData data) {
        this.data = data;
        selected = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerPaint.setTextSize(dp(size));
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    /** The stand-in has no rotation gesture; a pie with rotation only turns with its data. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraLeftOffset(float offset) {
        extraOffsets[0] = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraOffsets[1] = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraOffsets[2] = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraOffsets[3] = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data == null ? null : data.dataSet;
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        cx = (left + right) / 2;
        cy = (top + bottom) / 2;
        radius = Math.max(0, Math.min(right - left, bottom - top) / 2 - dp(6));
        if (set == null || set.getTotal() <= 0 || radius <= 0) return;
        float total = set.getTotal();
        float start = 270f;
        paint.setStyle(Paint.Style.FILL);
        float hole = drawHole ? radius * holeRadius / 100f : 0;
        // The slices and the transparent circle (white at its alpha) leave the hole free: a
        // transparent hole shows the screen behind the centre text.
        canvas.save();
        if (drawHole) {
            Path free = new Path();
            free.addCircle(cx, cy, hole, Path.Direction.CW);
            canvas.clipOutPath(free);
        }
        for (int i = 0; i < set.entries.size(); i++) {
            float sweep = Math.abs(set.entries.get(i).getY()) / total * 360f;
            float r = i == selected ? radius + dp(6) : radius;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHole && transparentCircleAlpha > 0) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * Math.min(1f, (holeRadius + 5f) / 100f), paint);
        }
        canvas.restore();
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        if (drawEntryLabels || set.e) drawSliceTexts(canvas, set, total, hole);
        if (drawCenterText && centerText.length() > 0) {
            int width = (int) Math.max(1, (hole > 0 ? hole : radius) * 2 * 0.8f);
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawSliceTexts(Canvas canvas, PieDataSet set, float total, float hole) {
        float start = 270f;
        float textRadius = hole > 0 ? (hole + radius) / 2 : radius * 0.6f;
        for (Entry entry : set.entries) {
            float sweep = Math.abs(entry.getY()) / total * 360f;
            double mid = Math.toRadians(start + sweep / 2);
            float x = cx + (float) Math.cos(mid) * textRadius;
            float y = cy + (float) Math.sin(mid) * textRadius;
            if (drawEntryLabels && entry instanceof PieEntry && ((PieEntry) entry).f != null) {
                canvas.drawText(((PieEntry) entry).f, x, y, labelPaint);
                y += labelPaint.getTextSize();
            }
            if (set.e) {
                String value = usePercentValues
                        ? String.format(Locale.getDefault(), "%.1f %%", Math.abs(entry.getY()) / total * 100f)
                        : String.format(Locale.getDefault(), "%.2f", entry.getY());
                canvas.drawText(value, x, y, labelPaint);
            }
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTap || data == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            select(sliceAt(event.getX(), event.getY()));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The slice under a point, -1 beside the pie or in its hole. */
    private int sliceAt(float x, float y) {
        PieDataSet set = data.dataSet;
        double distance = Math.hypot(x - cx, y - cy);
        float hole = drawHole ? radius * holeRadius / 100f : 0;
        if (set.getTotal() <= 0 || distance > radius + dp(6) || distance < hole) return -1;
        double angle = (Math.toDegrees(Math.atan2(y - cy, x - cx)) - 270 + 720) % 360;
        float start = 0;
        for (int i = 0; i < set.entries.size(); i++) {
            start += Math.abs(set.entries.get(i).getY()) / set.getTotal() * 360f;
            if (angle < start) return i;
        }
        return set.entries.size() - 1;
    }

    private void select(int index) {
        if (index < 0 || index == selected) {
            boolean had = selected >= 0;
            selected = -1;
            if (had && listener != null) listener.onNothingSelected();
        } else {
            selected = index;
            if (listener != null) listener.onValueSelected(data.dataSet.entries.get(index));
        }
        invalidate();
    }
}
