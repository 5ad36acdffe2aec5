// Stand-in for React Native's ReactScrollViewHelper (named X.ScrollViewHelper in the tree): its
// debug switch.
package X;

public final class ScrollViewHelper {
    public static boolean enabled;

    private ScrollViewHelper() {}
}
