/*
 * Receiver interface that accepts EventPayload objects through dispatchEvent.
 */
package app.support

public interface EventSink {
    public fun dispatchEvent(payload: EventPayload)
}
