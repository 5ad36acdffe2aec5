/*
 * Starts from a change condition over CreatorVisibility, Mesh and Visible, then requires the
 * entity to have CreatorVisibility, so Mesh and Visible stay optional.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.toolkit.CreatorVisibility
import com.meta.spatial.toolkit.Mesh
import com.meta.spatial.toolkit.Visible

object CreatorVisibilityQuery : (QueryBuilder) -> Unit {
    override fun invoke(builder: QueryBuilder) {
        builder
            .changed(CreatorVisibility.id, Mesh.id, Visible.id)
            .and(builder.has(CreatorVisibility.id))
    }
}
