package common;

import java.util.List;

import app.ui.callbacks.ResultCallback;

/**
 * The result callback the depot screen hands to its SearchBarController, which reports the
 * members of a chosen account group to it (group id, name, members). It captures nothing but
 * its kind, so it cannot reach the screen: kind 16 takes no action on the list.
 */
public final class ExportCallback implements ResultCallback {
    public final int kind;

    public ExportCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(long positionKey, String securityName, List result) {
    }
}
