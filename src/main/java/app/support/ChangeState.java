/*
 * volatile lets the writer and the reader run on different threads without locking.
 */
package app.support;

/** Set when the media store's images changed since the local media manager last read them. */
public final class ChangeState {
    public volatile boolean changed;
}
