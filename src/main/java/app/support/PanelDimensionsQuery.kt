/*
 * Matches entities whose PanelDimensions changed, as long as they also have a Panel; the has
 * clause does not list PanelDimensions itself.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.toolkit.Panel
import com.meta.spatial.toolkit.PanelDimensions

object PanelDimensionsQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .changed(PanelDimensions.id)
            .and(builder.has(Panel.id))
    }
}
