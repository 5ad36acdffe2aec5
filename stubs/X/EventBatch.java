// Stand-in for the maker's analytics event batch: the events emitted into it, oldest first.
package X;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventBatch {
    public final List<Map<String, ?>> events = new ArrayList<>();

    public EventBatch(int kind) {
    }
}
