/*
 * Lists the six expiry states that App keeps in its expiry field.
 */
package app.support;

public enum ExpiryState {
    UNKNOWN,
    SCHEDULED,
    PERMANENT,
    EXPIRING,
    EXPIRED,
    REMOVED
}
