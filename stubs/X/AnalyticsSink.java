// Stand-in for the maker's analytics sink: takes named events with their values.
package X;

import java.util.Map;

public interface AnalyticsSink {
    void log(String name, Map<String, ?> values);
}
