// Stand-in for React Native's ReactAccessibilityDelegate for text (named X.LinkAccessibilityDelegate
// in the tree): tells accessibility services how many links the text has.
package X;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class LinkAccessibilityDelegate extends View.AccessibilityDelegate {
    public final View hostView;
    public AccessibilityLinks links;

    public LinkAccessibilityDelegate(View hostView, int importantForAccessibility, boolean focusable) {
        this.hostView = hostView;
        hostView.setImportantForAccessibility(importantForAccessibility);
        hostView.setFocusable(focusable);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Only marks the node clickable; React Native exposes each link as a virtual view.
        if (links != null && !links.entries.isEmpty()) {
            info.setClickable(true);
        }
    }
}
