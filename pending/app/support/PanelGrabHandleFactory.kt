/*
 * Supplies a fresh IsdkPanelGrabHandle instance on each invoke, as a no-argument factory callback.
 */
package app.support

import com.meta.spatial.isdk.IsdkPanelGrabHandle

object PanelGrabHandleFactory : Callback0<Any> {
    override fun invoke(): Any {
        return IsdkPanelGrabHandle()
    }
}
