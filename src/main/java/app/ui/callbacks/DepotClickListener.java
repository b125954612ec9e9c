package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.MainActivity;

/**
 * Click listeners of the depot screen, selected by mode.
 *
 * <p>{@code mode 0} — go back to {@code MainActivity} without
 * selecting an account and close this screen.</p>
 * <p>{@code mode 1} — open the PDF picker through the activity's
 * launcher.</p>
 * <p>Other modes — step to the next entry of
 * {@link DepotActivity#valueOptions} and refresh the display via
 * {@link DepotActivity#updateValueDisplay()}.</p>
 */
public final class DepotClickListener implements View.OnClickListener {

    public final int mode;
    public final DepotActivity activity;

    public DepotClickListener(DepotActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                DepotActivity ctx = activity;
                ctx.drawerLayout.closeDrawers();
                // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already on the back
                // stack and removes the activities above it, instead of stacking a new one.
                Intent intent = new Intent(ctx, MainActivity.class)
                        .addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("select_account", "");
                ctx.startActivity(intent);
                ctx.finish();
                // Called after finish so the switch back to the main screen runs without an
                // animation.
                ctx.overridePendingTransition(0, 0);
                break;
            }
            case 1: {
                activity.filePickerLauncher.N(
                        new String[]{"application/pdf"});
                break;
            }
            default: {
                DepotActivity ctx = activity;
                // The guard is needed because the modulo below would throw ArithmeticException on
                // an empty list.
                if (!ctx.valueOptions.isEmpty()) {
                    // The index wraps around: with 3 options, index 2 steps to 0.
                    ctx.valueOptionIndex =
                            (ctx.valueOptionIndex + 1) % ctx.valueOptions.size();
                    ctx.updateValueDisplay();
                }
            }
        }
    }
}
