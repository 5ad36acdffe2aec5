/*
 * volatile makes a write on one thread visible to readers on other threads without a lock.
 */
package app.support;

/** Set when the media store's videos changed since the local media manager last read them. */
public final class ChangeFlag {
    public volatile boolean changed;
}
