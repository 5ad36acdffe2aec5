/*
 * Requires Scale on the entity plus a change condition that covers Scale, Mesh and Panel, so Mesh
 * and Panel are optional.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.toolkit.Mesh
import com.meta.spatial.toolkit.Panel
import com.meta.spatial.toolkit.Scale

object ScaleChangeQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .has(Scale.id)
            .and(builder.changed(Scale.id, Mesh.id, Panel.id))
    }
}
