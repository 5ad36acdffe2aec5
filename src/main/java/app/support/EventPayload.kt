/*
 * Empty interface with no members, used as the argument type of EventSink.dispatchEvent.
 */
package app.support

public interface EventPayload
