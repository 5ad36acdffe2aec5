/*
 * Holds what every registration shares: the event name, the id JS chose, and the view whose event
 * triggers it.
 */
package support;

/** A native reaction to one event of a target view, registered by JS under an id. */
public abstract class EventRegistration {
    /**
     * Subclasses add what should happen; these three fields are fixed once constructed.
     */
    public final String eventName;
    public final int registrationId;
    public final int viewTag;

    protected EventRegistration(String eventName, int registrationId, int viewTag) {
        this.eventName = eventName;
        this.registrationId = registrationId;
        this.viewTag = viewTag;
    }
}
