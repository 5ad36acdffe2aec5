/*
 * Requires Grabbable on the entity and a change to either Panel or Mesh, with the or applied
 * before the and in the call chain.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.toolkit.Grabbable
import com.meta.spatial.toolkit.Mesh
import com.meta.spatial.toolkit.Panel

object GrabbableQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .changed(Panel.id).or(builder.changed(Mesh.id))
            .and(builder.has(Grabbable.id))
    }
}
