/*
 * Supplies a new IsdkCurvedPanel built with 90.0f on every call.
 */
package app.support

import com.meta.spatial.isdk.IsdkCurvedPanel

object IsdkCurvedPanelDefault : () -> IsdkCurvedPanel {
    override fun invoke(): IsdkCurvedPanel = IsdkCurvedPanel(90.0f)
}
