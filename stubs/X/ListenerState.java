// Stand-in for the maker's shared analytics state of the player's listener: its logger, the video
// id still awaited, and the analytics names of event types.
package X;

public class ListenerState {
    public final AnalyticsLogger logger;
    public String pendingVideoId;

    public ListenerState(AnalyticsLogger logger) {
        this.logger = logger;
    }

    /** The analytics name of an event type; null when it is not logged. */
    public static String nameOf(EventType type) {
        switch (type) {
            case PLAYER_WARNING:
                return "player_warning";
            case ERROR:
                return "player_error";
            case ANNOTATED:
                return "player_annotated_event";
            default:
                return null;
        }
    }
}
