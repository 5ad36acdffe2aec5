/*
 * Supplies a new IsdkBoxCollider from its no-argument constructor on each call.
 */
package app.support

import com.meta.spatial.isdk.IsdkBoxCollider

object IsdkBoxColliderDefault : () -> IsdkBoxCollider {
    override fun invoke(): IsdkBoxCollider = IsdkBoxCollider()
}
