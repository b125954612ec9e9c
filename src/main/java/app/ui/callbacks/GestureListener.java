/*
 * Gesture callbacks for three owners, chosen by mode. Mode 2 toggles zoom on a ZoomImageView with
 * a double tap. Modes 0 and 1 turn a horizontal fling into one step back or forward through the
 * budget month or the chart range. Any other mode falls back to the default
 * SimpleOnGestureListener behaviour.
 */
package app.ui.callbacks;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.util2.AppUtils;
import de.obrevik.ausgaben.ui.BudgetActivity;
import de.obrevik.ausgaben.ui.CategoryChartActivity;
import de.obrevik.ausgaben.ui.ZoomImageView;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int mode;
    /**
     * Each branch casts this to the owner type for its mode; a mismatch throws a
     * ClassCastException.
     */
    public final KeyEvent.Callback target;

    public GestureListener(KeyEvent.Callback owner, int mode) {
        super();
        this.mode = mode;
        target = owner;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        switch (mode) {

            case 2 -> {
                ZoomImageView v = (ZoomImageView) target;

                // Doppeltipp: zurücksetzen, wenn bereits vergrößert, sonst an der Tippstelle zoomen
                v.matrix.getValues(v.matrixValues);
                // The view counts as zoomed once the X scale exceeds baseScale by more than 5%.
                // With baseScale 1.0, a scale of 1.04 zooms to 2.5 at the tap point, while 1.06
                // resets.
                if (v.matrixValues[Matrix.MSCALE_X] > v.baseScale * 1.05f) {
                    v.resetZoom();
                } else {
                    ZoomImageView.zoomTo(v, 2.5f, e.getX(), e.getY());
                }
                return true;
            }

            default -> {
                return super.onDoubleTap(e);
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (mode) {

            case 0 -> {
                // BudgetActivity: horizontaler Wisch wechselt den Monat
                BudgetActivity activity = (BudgetActivity) target;

                boolean directionX_21 = false;
                // Month swipes apply only in monthly view. If either event is null, the fling is
                // ignored.
                if ((activity.monthly) && (e1 != null) && (e2 != null)) {
                    float dx = e2.getX() - e1.getX();
                    float dy = e2.getY() - e1.getY();
                    // A fling qualifies when it is mostly horizontal, travels more than 60 dp, and
                    // its horizontal speed exceeds the same 60 dp figure converted to pixels.
                    if ((Math.abs(dx) > Math.abs(dy))
                            && (Math.abs(dx) > AppUtils.dpToPx(activity, 60))
                            && (Math.abs(velocityX) > AppUtils.dpToPx(
                                    activity, 60))) {
                        directionX_21 = true;
                        // A right swipe (dx > 0) goes back one month and a left swipe goes
                        // forward. For example, dx = 200 px subtracts 1 from monthOffset before
                        // the reload.
                        activity.monthOffset += dx > 0 ? -1 : 1;
                        activity.loadData();
                    }
                }
                // Returns true only when the fling was consumed.
                return directionX_21;
            }

            case 1 -> {
                // CategoryChartActivity
                boolean directionX = false;
                if ((e1 != null) && (e2 != null)) {
                    float dx = e2.getX() - e1.getX();
                    float dy = e2.getY() - e1.getY();
                    if ((Math.abs(dx) > Math.abs(dy))
                            && (Math.abs(dx) > AppUtils.dpToPx(
                                    (CategoryChartActivity) target, 60))
                            && (Math.abs(velocityX) > AppUtils.dpToPx(
                                    (CategoryChartActivity) target, 60))) {
                        directionX = true;
                        ((CategoryChartActivity) target).shiftRange(dx > 0 ? -1 : 1);
                    }
                }
                return directionX;
            }

            default -> {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }
    }
}
