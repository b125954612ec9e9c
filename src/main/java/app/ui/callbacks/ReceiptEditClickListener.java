/*
 * Handles the receipt editor's buttons, chosen by mode. Mode 0 closes the activity, and mode 1
 * resets the crop view and sets both sliders to zero. Any other mode takes a snapshot of the crop
 * inputs and starts a ReceiptFilterTask on a new thread.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.view.View;

import de.obrevik.ausgaben.ui.ReceiptCropView;
import de.obrevik.ausgaben.ui.ReceiptEditActivity;

/** Klick-Varianten für {@link ReceiptEditActivity}, ausgewählt über {@code mode}. */
public final class ReceiptEditClickListener implements View.OnClickListener {
  public final int mode;
  public final ReceiptEditActivity activity;

  public ReceiptEditClickListener(ReceiptEditActivity ownerInstance, int variantId) {
    mode = variantId;
    activity = ownerInstance;
  }

  @Override
  public final void onClick(View view) {
    ReceiptEditActivity target0 = activity;
    switch (mode) {
      case 0:
        {
          activity.finish();
          return;
        }
      case 1:
    {
      activity.cropView.reset();
      activity.cropSliderX.setValue(0);
      activity.cropSliderY.setValue(0);
      return;
    }
  default:
    {
        // Without a loaded bitmap or crop points there is nothing to process, so the click is
        // ignored.
        ReceiptCropView v = activity.cropView;
        final Bitmap b = v.bitmap;
        final float[] pts = v.points;
        if (b == null || pts == null) {
          return;
        }
        // The points are cloned and the slider values are read here, so the worker gets a fixed
        // snapshot even if the user keeps editing.
        final float[] ptsCopy = pts.clone();
        final boolean mirrored = v.mirrored;
        final float angle = activity.cropSliderX.getValue();
        final float squash = activity.cropSliderY.getValue();
          // Zuschnitt auf einem eigenen Thread berechnen.
          new Thread(
                  new ReceiptFilterTask(target0, b, ptsCopy, mirrored, angle, squash))
              .start();
        return;
    }
    }
  }
}
