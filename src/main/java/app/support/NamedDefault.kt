/*
 * Returns a new Named that carries the text "n/a" on each call.
 */
package app.support

import com.meta.spatial.toolkit.Named

object NamedDefault : () -> Named {
    override fun invoke(): Named = Named("n/a")
}
