/*
 * Two states only: whether the library provider sees an app installed.
 */
package app.support;

/** An app's state in the library provider. */
public enum AppStatus {
    INSTALLED,
    NOT_INSTALLED,
}
