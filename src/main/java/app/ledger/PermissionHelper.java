package app.ledger;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.DialogClickListener;
import app.ui.callbacks.ThemedDialogBuilder;

/** Static helpers: network state, list scrolling and the connection-check report dialog. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** Whether a network with internet access is connected. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Whether remote files can be fetched now, i.e. the device is online. */
    public static boolean isGranted(Context context) {
        return isOnline(context);
    }

    public static void scrollToTop(RecyclerView list) {
        list.scrollToPosition(0);
    }

    /** Ends the item animations still running on the list. */
    public static void clearAnimations(RecyclerView list) {
        RecyclerView.ItemAnimator animator = list.getItemAnimator();
        if (animator != null) animator.endAnimations();
    }

    /** Shows the report of a failed connection check under its title. */
    public static void showError(Activity activity, int titleRes, String report) {
        showReport(activity, titleRes, report);
    }

    /** Shows the report of a connection check under its title. */
    public static void requestPermission(Activity activity, int titleRes, String report) {
        showReport(activity, titleRes, report);
    }

    /** The report with a button that copies it to the clipboard. */
    private static void showReport(Activity activity, int titleRes, String report) {
        if (activity.isFinishing()) return;
        ThemedDialogBuilder dialog = new ThemedDialogBuilder(activity);
        dialog.setTitleRes(titleRes);
        dialog.message = report;
        dialog.setPositiveAction(android.R.string.ok, null);
        dialog.setNeutralAction(android.R.string.copy, new DialogClickListener(activity, 1, report));
        dialog.show();
    }
}
