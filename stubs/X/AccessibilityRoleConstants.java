// Stand-in for React Native's accessibility roles (named X.AccessibilityRoleConstants in the tree).
package X;

public final class AccessibilityRoleConstants {
    public static final String defaultRole = "none";

    private AccessibilityRoleConstants() {}
}
