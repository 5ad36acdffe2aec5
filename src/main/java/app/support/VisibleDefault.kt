/*
 * Returns a new Visible built with true on each call.
 */
package app.support

import com.meta.spatial.toolkit.Visible

object VisibleDefault : () -> Visible {
    override fun invoke(): Visible = Visible(true)
}
