/*
 * Supplies a fresh IsdkGrabConstraints instance on each invoke, as a no-argument factory callback.
 */
package app.support

import com.meta.spatial.isdk.IsdkGrabConstraints

object GrabConstraintsFactory : Callback0<Any> {
    override fun invoke(): Any {
        return IsdkGrabConstraints()
    }
}
