// Stand-in for the maker's player error event; logError reports a native error as one.
package X;

import com.facebook.exoplayer.monitor.VpsEventCallback;

public class ErrorServiceEvent extends ServiceEvent {
    public final String videoId;
    public final String errorDomain;
    public final String errorCode;
    public final String errorDetails;

    public ErrorServiceEvent(String videoId, String errorDomain, String errorCode, String errorDetails) {
        super(EventType.ERROR);
        this.videoId = videoId;
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.errorDetails = errorDetails;
    }

    public static void logError(VpsEventCallback callback, String videoId, String domain, String code, String details) {
        callback.eventCallback(new ErrorServiceEvent(videoId, domain, code, details));
    }
}
