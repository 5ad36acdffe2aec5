/*
 * ACTIVITY is the only kind of component defined.
 */
package app.support;

/** The kind of component a launch reaches; an allowlist names the packages allowed per kind. */
public enum PackageKey {
    ACTIVITY
}
