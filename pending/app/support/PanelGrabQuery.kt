/*
 * Adds a condition that matches entities with either a Panel or an IsdkGrabbable component, with
 * no change requirement.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.isdk.IsdkGrabbable
import com.meta.spatial.toolkit.Panel

object PanelGrabQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .has(Panel.id)
            .or(builder.has(IsdkGrabbable.id))
    }
}
