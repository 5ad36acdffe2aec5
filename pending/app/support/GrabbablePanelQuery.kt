/*
 * Matches entities where Panel, IsdkGrabbable or IsdkPanelResize changed, limited to entities that
 * hold Panel together with either IsdkGrabbable or IsdkPanelResize.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.isdk.IsdkGrabbable
import com.meta.spatial.isdk.IsdkPanelResize
import com.meta.spatial.toolkit.Panel

object GrabbablePanelQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .changed(
                Panel.id,
                IsdkGrabbable.id,
                IsdkPanelResize.id,
            ).and(
                builder
                    .has(Panel.id, IsdkGrabbable.id)
                    .or(builder.has(Panel.id, IsdkPanelResize.id)),
            )
    }
}
