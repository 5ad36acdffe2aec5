/*
 * Requires Visible on the entity plus a change condition over Visible, Mesh and Panel, so neither
 * Mesh nor Panel has to be present.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.toolkit.Mesh
import com.meta.spatial.toolkit.Panel
import com.meta.spatial.toolkit.Visible

object VisibleChangeQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .has(Visible.id)
            .and(builder.changed(Visible.id, Mesh.id, Panel.id))
    }
}
