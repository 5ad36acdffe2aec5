/*
 * Decides which event names count as view events.
 */
package support;

/** Names of view events. */
public final class EventTypes {
    private EventTypes() {}

    /** Pointer events go to every view on their path, so listeners match them by filter. */
    public static boolean isViewEvent(String eventName) {
        // A null name returns false; any name with this prefix matches, such as topPointerMove.
        return eventName != null && eventName.startsWith("topPointer");
    }
}
