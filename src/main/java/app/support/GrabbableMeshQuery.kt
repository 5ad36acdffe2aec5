/*
 * Builds two change conditions, Grabbable with Panel and Grabbable with Mesh, joins them with or,
 * then requires the Grabbable component through the trailing and.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.toolkit.Grabbable
import com.meta.spatial.toolkit.Mesh
import com.meta.spatial.toolkit.Panel

object GrabbableMeshQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .changed(Grabbable.id, Panel.id)
            .or(builder.changed(Grabbable.id, Mesh.id))
            .and(builder.has(Grabbable.id))
    }
}
