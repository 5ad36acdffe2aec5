/*
 * Turns an `<entity>` element's numeric `id` attribute into an Entity stored on the context, which
 * BaseLoader.parse passes on to the element's child loaders.
 */
package com.meta.spatial.toolkit.inflate

import android.content.res.XmlResourceParser
import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Entity

/** Loads an `<entity>` node into an ecs entity. */
class EntityLoader : BaseLoader() {
  override fun parseAttributes(
      context: LoaderContext,
      dataModel: DataModel,
      parser: XmlResourceParser
  ) {
    val id = parser.getAttributeValue(null, "id").toLong()
    context.entity_ = Entity(dataModel, id)
  }
}
