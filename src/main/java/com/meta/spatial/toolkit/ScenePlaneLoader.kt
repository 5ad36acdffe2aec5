/*
 * Handles a scene plane element during inflation by putting a ScenePlane with default values on
 * the entity being loaded, reading no attributes from the parser.
 */
package com.meta.spatial.toolkit

import android.content.res.XmlResourceParser
import com.meta.spatial.core.DataModel
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

/** [ScenePlaneLoader] attaches a default [ScenePlane] to the loaded entity. */
internal class ScenePlaneLoader : BaseLoader() {

  override fun parseAttributes(ctx: LoaderContext, dm: DataModel, parser: XmlResourceParser) {
    // Throws if the context has no entity.
    val entity = ctx.entity!!
    entity.setComponent(ScenePlane())
  }
}
