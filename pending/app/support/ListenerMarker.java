/*
 * Subtype of ListenerBase that declares no methods of its own.
 */
package app.support;

public interface ListenerMarker extends ListenerBase {
}
