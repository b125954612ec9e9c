package app.ui.callbacks;

import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;

/** After a booking was updated from the main screen: confirms it and loads the data again. */
public final class SaveCallback implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public SaveCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Toast.makeText(activity, R.string.booking_updated, Toast.LENGTH_SHORT).show();
        activity.subscribeData();
    }
}
