/*
 * A query filter that keeps only entities that have the Controller component.
 */
package app.support

import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.toolkit.Controller

/** Entities that carry a controller. */
object ControllerFilter : (QueryBuilder) -> Unit {
  override fun invoke(builder: QueryBuilder) {
    builder.has(Controller.id)
  }
}
