/*
 * Matches Panel entities and requires a change on Panel, IsdkPanelDimensions, IsdkCurvedPanel or
 * Transform, each built as its own changed condition and joined with or before the and.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.isdk.IsdkCurvedPanel
import com.meta.spatial.isdk.IsdkPanelDimensions
import com.meta.spatial.toolkit.Panel
import com.meta.spatial.toolkit.Transform

object PanelVisibilityQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .has(Panel.id)
            .and(
                builder
                    .changed(Panel.id)
                    .or(builder.changed(IsdkPanelDimensions.id))
                    .or(builder.changed(IsdkCurvedPanel.id))
                    .or(builder.changed(Transform.id)),
            )
    }
}
