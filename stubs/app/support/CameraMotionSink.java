// Stand-in for the video player library's camera motion sink (renamed into app.support): keeps the
// analytics events given to it, newest last.
package app.support;

import X.AnalyticsSink;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CameraMotionSink implements AnalyticsSink {
    public final List<String> events = new CopyOnWriteArrayList<>();

    @Override
    public void log(String name, Map<String, ?> values) {
        events.add(name + " " + values);
    }
}
