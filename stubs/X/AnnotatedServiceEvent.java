// Stand-in for the maker's player annotated event: a domain with key/value annotations.
package X;

import java.util.Map;

public class AnnotatedServiceEvent extends ServiceEvent {
    public final String videoId;
    public final String eventDomain;
    public final String eventDetails;
    public final Map<String, String> annotations;

    public AnnotatedServiceEvent(String videoId, String eventDomain, String eventDetails, Map<String, String> annotations) {
        super(EventType.ANNOTATED);
        this.videoId = videoId;
        this.eventDomain = eventDomain;
        this.eventDetails = eventDetails;
        this.annotations = annotations;
    }
}
