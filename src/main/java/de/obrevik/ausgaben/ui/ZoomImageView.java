package de.obrevik.ausgaben.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.ui.callbacks.GestureListener;

/**
 * Belegseite: zeigt ein Bild eingepasst, mit Zwei-Finger-Zoom, Verschieben und Doppeltipp
 * (GestureListener, Modus 2).
 */
public class ZoomImageView extends View {

    private static final float MAX_ZOOM = 6f;

    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final float[] matrixValues = new float[9];
    /** Massstab, bei dem das Bild genau in die Ansicht passt. */
    public float baseScale = 1f;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new PanListener(this));
        gestures.setOnDoubleTapListener(new GestureListener(this, 2));
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public final void setBitmap(Bitmap bmp) {
        bitmap = bmp;
        resetZoom();
    }

    /** Zurueck auf die eingepasste Ansicht, zentriert. */
    public final void resetZoom() {
        matrix.reset();
        Bitmap b = bitmap;
        int w = getWidth();
        int h = getHeight();
        if (b != null && w > 0 && h > 0) {
            baseScale = Math.min(w / (float) b.getWidth(), h / (float) b.getHeight());
            matrix.setScale(baseScale, baseScale);
            matrix.postTranslate((w - b.getWidth() * baseScale) / 2f, (h - b.getHeight() * baseScale) / 2f);
        }
        invalidate();
    }

    /** Zoomt auf factor x den Grundmassstab, um den Punkt (x, y) der Ansicht. */
    public static void zoomTo(ZoomImageView v, float factor, float x, float y) {
        v.matrix.getValues(v.matrixValues);
        float current = v.matrixValues[Matrix.MSCALE_X];
        v.zoomBy(v.baseScale * factor / current, x, y);
    }

    private void zoomBy(float factor, float x, float y) {
        matrix.getValues(matrixValues);
        float current = matrixValues[Matrix.MSCALE_X];
        float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, current * factor));
        matrix.postScale(target / current, target / current, x, y);
        keepInside();
        invalidate();
    }

    private void panBy(float dx, float dy) {
        matrix.postTranslate(-dx, -dy);
        keepInside();
        invalidate();
    }

    /** Haelt das Bild in der Ansicht: kleiner als die Ansicht zentriert, sonst ohne Rand. */
    private void keepInside() {
        Bitmap b = bitmap;
        if (b == null) return;
        matrix.getValues(matrixValues);
        float scale = matrixValues[Matrix.MSCALE_X];
        float imgW = b.getWidth() * scale;
        float imgH = b.getHeight() * scale;
        float tx = matrixValues[Matrix.MTRANS_X];
        float ty = matrixValues[Matrix.MTRANS_Y];
        float nx = imgW <= getWidth() ? (getWidth() - imgW) / 2f : Math.min(0f, Math.max(getWidth() - imgW, tx));
        float ny = imgH <= getHeight() ? (getHeight() - imgH) / 2f : Math.min(0f, Math.max(getHeight() - imgH, ty));
        matrix.postTranslate(nx - tx, ny - ty);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleGestures.onTouchEvent(event);
        handled |= gestures.onTouchEvent(event);
        if (event.getPointerCount() > 1 || isZoomed()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    private boolean isZoomed() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X] > baseScale * 1.05f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b = bitmap;
        if (b != null && !b.isRecycled()) canvas.drawBitmap(b, matrix, paint);
    }

    /** Verschieben mit einem Finger, solange vergroessert. */
    private static final class PanListener extends GestureDetector.SimpleOnGestureListener {
        private final ZoomImageView view;

        PanListener(ZoomImageView view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (!view.isZoomed()) return false;
            view.panBy(dx, dy);
            return true;
        }
    }
}
