/*
 * Limits a query to entities that carry Panel, IsdkPanelGrabHandle and IsdkPanelDimensions
 * together, then adds one change condition that spans those three plus the resize, grabbable,
 * scale, visibility and hit-test components.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.isdk.IsdkGrabbable
import com.meta.spatial.isdk.IsdkPanelDimensions
import com.meta.spatial.isdk.IsdkPanelGrabHandle
import com.meta.spatial.isdk.IsdkPanelResize
import com.meta.spatial.toolkit.Hittable
import com.meta.spatial.toolkit.Panel
import com.meta.spatial.toolkit.Scale
import com.meta.spatial.toolkit.Visible

object PanelStateQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .has(Panel.id, IsdkPanelGrabHandle.id, IsdkPanelDimensions.id)
            .and(
                builder.changed(
                    Panel.id,
                    IsdkPanelGrabHandle.id,
                    IsdkPanelDimensions.id,
                    IsdkPanelResize.id,
                    IsdkGrabbable.id,
                    Scale.id,
                    Visible.id,
                    Hittable.id,
                ),
            )
    }
}
