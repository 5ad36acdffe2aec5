/*
 * Exposes whether scrolling is enabled, plus a check for each child view on whether scrolling to
 * it is allowed.
 */
package app.support

import android.view.View

public interface ScrollGate {
    public val scrollEnabled: Boolean

    public fun canScrollTo(child: View): Boolean
}
