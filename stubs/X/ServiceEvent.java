// Stand-in for the maker's player service event base: every event carries its type.
package X;

public class ServiceEvent {
    public final EventType mEventType;

    public ServiceEvent(EventType eventType) {
        this.mEventType = eventType;
    }
}
