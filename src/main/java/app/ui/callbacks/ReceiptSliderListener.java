/*
 * Slider listener that previews the receipt adjustments live. On any change it reads the current
 * values of both crop sliders, builds a color matrix from them with ReceiptFiles.contrastMatrix,
 * sets it as the crop view's paint filter and redraws the view. It reads both sliders rather than
 * the changed value, so one instance can serve either slider.
 */
package app.ui.callbacks;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import app.receipt.ReceiptFiles;

import com.google.android.material.slider.Slider;

import de.obrevik.ausgaben.ui.ReceiptCropView;
import de.obrevik.ausgaben.ui.ReceiptEditActivity;


public final class ReceiptSliderListener implements Slider.OnChangeListener {

    public final ReceiptEditActivity activity;

    public ReceiptSliderListener(ReceiptEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(Slider sliderBase, float value, boolean b) {
        Slider slider = sliderBase;
        ReceiptEditActivity activity = this.activity;
        ReceiptCropView view = activity.cropView;
        view.paint
                .setColorFilter(
                        new ColorMatrixColorFilter(
                                new ColorMatrix(
                                        ReceiptFiles.contrastMatrix(
                                                activity.cropSliderX.getValue(),
                                                activity.cropSliderY.getValue()))));
        view.invalidate();
    }
}
