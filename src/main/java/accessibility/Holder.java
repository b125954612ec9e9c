package accessibility;

import android.os.Bundle;

/**
 * AccessibilityNodeProviderCompat: getPlaceholder creates the node of a virtual view,
 * getHeaderPlaceholder finds the focused one, handleActionResult performs an action.
 */
public interface Holder {
    NodeInfo getPlaceholder(int virtualViewId);

    NodeInfo getHeaderPlaceholder(int focus);

    boolean handleActionResult(int virtualViewId, int action, Bundle arguments);
}
