// Stand-in for androidx ViewCompat.setAccessibilityDelegate (named X.AccessibilityUtils in the tree).
package X;

import android.view.View;

public final class AccessibilityUtils {
    private AccessibilityUtils() {}

    public static void setDelegate(View view, View.AccessibilityDelegate delegate) {
        view.setAccessibilityDelegate(delegate);
    }
}
