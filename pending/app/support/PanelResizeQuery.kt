/*
 * Limits a query to entities that hold both IsdkPanelResize and IsdkPanelDimensions, and also
 * requires a change condition over those same two components.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.isdk.IsdkPanelDimensions
import com.meta.spatial.isdk.IsdkPanelResize

object PanelResizeQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .has(IsdkPanelResize.id, IsdkPanelDimensions.id)
            .and(builder.changed(IsdkPanelResize.id, IsdkPanelDimensions.id))
    }
}
