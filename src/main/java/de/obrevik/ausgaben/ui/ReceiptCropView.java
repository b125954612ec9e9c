package de.obrevik.ausgaben.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.receipt.ReceiptFiles;

/**
 * Beleg zuschneiden: zeigt das Bild eingepasst mit einem Viereck, dessen Ecken man zieht.
 * points halten die Ecken in Bildpixeln (oben links, oben rechts, unten rechts, unten links);
 * mirrored = Rechteck-Modus (achsenparallel statt perspektivisch).
 */
public class ReceiptCropView extends View {

    public Bitmap bitmap;
    public float[] points;
    public boolean mirrored;
    /** Bild-Paint; Helligkeit/Kontrast kommen als Farbfilter hinein. */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint imagePaint = paint;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix toView = new Matrix();
    private final Matrix toImage = new Matrix();
    private final float[] viewPts = new float[8];
    private final float[] touch = new float[2];
    private final Path path = new Path();
    private final float density;
    private int dragCorner = -1;

    public ReceiptCropView(Context context) {
        this(context, null);
    }

    public ReceiptCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f * density);
        linePaint.setColor(Color.YELLOW);
        shadePaint.setColor(0x66000000);
        shadePaint.setStyle(Paint.Style.FILL);
    }

    public final void setAccentColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public final void setBitmap(Bitmap bmp) {
        bitmap = bmp;
        reset();
    }

    /** Ecken zurueck auf das ganze Bild. */
    public final void reset() {
        Bitmap b = bitmap;
        if (b == null) {
            points = null;
        } else {
            float w = b.getWidth();
            float h = b.getHeight();
            points = new float[] {0f, 0f, w, 0f, w, h, 0f, h};
        }
        updateMatrix();
        invalidate();
    }

    /** Rechteck-Modus: das Viereck wird achsenparallel (zwischen oben links und unten rechts). */
    public final void setRectMode(boolean rect) {
        mirrored = rect;
        float[] pts = points;
        Bitmap b = bitmap;
        if (rect && pts != null && b != null) {
            ReceiptFiles.setCorner(pts, 0, pts[0], pts[1], true, b.getWidth(), b.getHeight());
        }
        invalidate();
    }

    private void updateMatrix() {
        toView.reset();
        Bitmap b = bitmap;
        int w = getWidth();
        int h = getHeight();
        if (b != null && w > 0 && h > 0) {
            float margin = 16f * density;
            float scale = Math.min((w - 2 * margin) / b.getWidth(), (h - 2 * margin) / b.getHeight());
            toView.setScale(scale, scale);
            toView.postTranslate((w - b.getWidth() * scale) / 2f, (h - b.getHeight() * scale) / 2f);
        }
        toView.invert(toImage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] pts = points;
        Bitmap b = bitmap;
        if (pts == null || b == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                toView.mapPoints(viewPts, pts);
                float best = 40f * density;
                dragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - viewPts[i * 2], event.getY() - viewPts[i * 2 + 1]);
                    if (d < best) {
                        best = d;
                        dragCorner = i;
                    }
                }
                if (dragCorner >= 0) getParent().requestDisallowInterceptTouchEvent(true);
                return dragCorner >= 0;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragCorner < 0) return false;
                touch[0] = event.getX();
                touch[1] = event.getY();
                toImage.mapPoints(touch);
                ReceiptFiles.setCorner(pts, dragCorner, touch[0], touch[1], mirrored, b.getWidth(), b.getHeight());
                if (mirrored) dragCorner = nearestCorner(pts, touch[0], touch[1]);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = -1;
                return true;
            default:
                return false;
        }
    }

    /** Nach dem Neuaufspannen des Rechtecks liegt der Finger an der naechsten Ecke. */
    private static int nearestCorner(float[] pts, float x, float y) {
        int best = 0;
        double dist = Double.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            double d = Math.hypot(x - pts[i * 2], y - pts[i * 2 + 1]);
            if (d < dist) {
                dist = d;
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b = bitmap;
        if (b == null || b.isRecycled()) return;
        canvas.drawBitmap(b, toView, paint);
        float[] pts = points;
        if (pts == null) return;
        toView.mapPoints(viewPts, pts);
        path.reset();
        path.moveTo(viewPts[0], viewPts[1]);
        for (int i = 1; i < 4; i++) path.lineTo(viewPts[i * 2], viewPts[i * 2 + 1]);
        path.close();
        canvas.save();
        canvas.clipOutPath(path);
        canvas.drawPaint(shadePaint);
        canvas.restore();
        canvas.drawPath(path, linePaint);
        float r = 10f * density;
        for (int i = 0; i < 4; i++) canvas.drawCircle(viewPts[i * 2], viewPts[i * 2 + 1], r, linePaint);
    }
}
