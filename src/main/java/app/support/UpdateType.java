/*
 * Update kinds, with UNSET as the first constant at ordinal zero.
 */
package app.support;

@Deprecated
public enum UpdateType {
    UNSET,
    FULL,
    PATCH,
    IN_PLACE_UPDATE
}
