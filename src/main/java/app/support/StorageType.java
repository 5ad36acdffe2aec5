/*
 * Two fixed places a media device's files can live; the constants carry no data of their own.
 */
package app.support;

/** Where a media device's files are: the headset's own storage or a removable volume. */
public enum StorageType {
    INTERNAL_STORAGE,
    EXTERNAL_STORAGE
}
