/*
 * Supplies a new IsdkSphereCollider built with 0.05f on every call.
 */
package app.support

import com.meta.spatial.isdk.IsdkSphereCollider

object IsdkSphereColliderDefault : () -> IsdkSphereCollider {
    override fun invoke(): IsdkSphereCollider = IsdkSphereCollider(0.05f)
}
