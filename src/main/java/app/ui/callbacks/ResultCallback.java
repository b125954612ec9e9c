/*
 * Callback that receives a position key, a security name and a result list.
 */
package app.ui.callbacks;

import java.util.List;

public interface ResultCallback {
    void onResult(long positionKey, String securityName, List result);
}
