package app.support;

import java.util.Collections;
import java.util.List;

/** Small collection facts. */
public final class EntityMetadata {
    private EntityMetadata() {}

    public static <T> List<T> singleton(T item) {
        return Collections.singletonList(item);
    }
}
