/*
 * One recorded value and its source, stamped with wall-clock milliseconds at construction, so the
 * times follow the device clock.
 */
package app.support;

public final class ValueEntry<V> {

    public final String source;
    public final long timeMs;
    public final V value;

    public ValueEntry(Object value, String source) {
        this.value = (V) value;
        this.source = source;
        this.timeMs = System.currentTimeMillis();
    }
}
