package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/** AccessibilityNodeInfoCompat: info is the platform node. */
public final class NodeInfo {
    public final AccessibilityNodeInfo info;

    public NodeInfo(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
