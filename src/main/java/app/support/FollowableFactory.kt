/*
 * Zero-argument factory that returns a new Followable on every call.
 */
package app.support

import com.meta.spatial.toolkit.Followable

object FollowableFactory : Function0<Any?> {
    override fun invoke(): Any {
        return Followable()
    }
}
