/*
 * Contract for any type that exposes a read-only ScrollState property.
 */
package app.support

public interface ScrollStateProvider {
    public val scrollState: ScrollState
}
