/*
 * Implementations give a Filter that is tested with each event name and view tag.
 */
package app.support;

/** An event addressed to every view that its filter matches, not to one view. */
public interface SessionHolder {
    Filter eventFilter();

    interface Filter {
        boolean matches(String eventName, int viewTag);
    }
}
