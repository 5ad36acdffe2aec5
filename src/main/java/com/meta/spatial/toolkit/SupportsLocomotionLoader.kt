/*
 * Attaches a new SupportsLocomotion to the entity being inflated and reads nothing from the
 * parser. The loader context must already hold an entity, or the non-null assertion throws.
 */
package com.meta.spatial.toolkit

import android.content.res.XmlResourceParser
import com.meta.spatial.core.DataModel
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

class SupportsLocomotionLoader : BaseLoader() {
  override fun parseAttributes(ctx: LoaderContext, dm: DataModel, parser: XmlResourceParser) {
    ctx.entity!!.setComponent(SupportsLocomotion())
  }
}
