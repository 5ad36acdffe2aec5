package com.meta.spatial.toolkit

import android.content.res.XmlResourceParser

import com.meta.spatial.core.DataModel
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

/**
 * The [SceneVolumeLoader] class adds a [SceneVolume] component to entities inflated from an XML
 * resource.
 */
class SceneVolumeLoader : BaseLoader() {
  /**
   * Sets a [SceneVolume] with default values on the entity held by [ctx]. No attributes are read
   * from [parser].
   *
   * @param ctx The [LoaderContext] containing the entity to be configured.
   * @param dm The [DataModel] of the loader (not used here).
   * @param parser The [XmlResourceParser] of the element (not used here).
   */
  override fun parseAttributes(ctx: LoaderContext, dm: DataModel, parser: XmlResourceParser) {
    // Throws NullPointerException if the context holds no entity.
    val entity = ctx.entity!!
    // Every inflated element gets default values; XML attributes are never applied.
    entity.setComponent(SceneVolume())
  }
}
