package app.support;

/** Records the values read, for debugging. */
public interface ValueCache {
    String dump();

    void put(Object value, String name, String source);
}
