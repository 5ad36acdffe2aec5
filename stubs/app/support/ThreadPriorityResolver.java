// Stand-in for the video player library's smart thread-priority lookup (renamed into app.support):
// a priority per kind from the configuration; -1 where none is configured.
package app.support;

import java.util.EnumMap;
import java.util.Map;

public final class ThreadPriorityResolver {
    public static final Map<ThreadPriorityKind, Integer> defaultConfig = new EnumMap<>(ThreadPriorityKind.class);

    private ThreadPriorityResolver() {}

    public static int resolve(ThreadPriorityKind kind, Map<ThreadPriorityKind, Integer> config, boolean foreground) {
        Integer priority = config.get(kind);
        return priority == null ? -1 : priority;
    }
}
