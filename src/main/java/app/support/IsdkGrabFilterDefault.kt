/*
 * Returns a new IsdkGrabFilter with the first three flags true and the last one false.
 */
package app.support

import com.meta.spatial.isdk.IsdkGrabFilter

object IsdkGrabFilterDefault : () -> IsdkGrabFilter {
    override fun invoke(): IsdkGrabFilter = IsdkGrabFilter(
        true,
        true,
        true,
        false,
    )
}
