/*
 * Two states: no cloud backup yet, or backed up.
 */
package app.support;

/** An app's cloud backup state in the library provider. */
public enum CloudStorageStatus {
    NONE,
    BACKED_UP,
}
