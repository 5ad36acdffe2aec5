// Stand-in for the maker's batched analytics logger of a player session: emitted events go into
// its batch; events not batched go to its sink.
package X;

import app.support.CommonAnnotationsProvider;
import java.util.Map;

public class AnalyticsLogger {
    public final AnalyticsSink sink;
    public final CommonAnnotationsProvider annotationProvider;
    public final long sessionKey;
    public EventBatch batch;

    public AnalyticsLogger(AnalyticsSink sink, CommonAnnotationsProvider annotationProvider, long sessionKey) {
        this.sink = sink;
        this.annotationProvider = annotationProvider;
        this.sessionKey = sessionKey;
    }

    public static void emit(AnalyticsLogger logger, Map<String, ?> values) {
        if (logger.batch == null) {
            logger.batch = new EventBatch(0);
        }
        logger.batch.events.add(values);
    }
}
