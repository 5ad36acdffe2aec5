/*
 * Reads the value attribute of a scale element from an XML resource and sets the resulting Scale
 * component on the entity being loaded.
 */
package com.meta.spatial.toolkit

import android.content.res.XmlResourceParser
import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Vector3
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

internal class ScaleLoader : BaseLoader() {
  override fun parseAttributes(ctx: LoaderContext, dm: DataModel, parser: XmlResourceParser) {
    // A missing attribute falls back to "1", a uniform scale of 1.
    val scale = parser.getAttributeValue(null, "value") ?: "1"
    val vec = scale.split(",", limit = 3).toTypedArray()

    // a single value scales uniformly, otherwise x, y and z are given
    val component =
        Scale(
            when (vec.size) {
              // For example, "2" gives (2,2,2) and "1,0.5,2" gives (1,0.5,2).
              1 -> Vector3(vec[0].toFloat())
              else -> Vector3(vec[0].toFloat(), vec[1].toFloat(), vec[2].toFloat())
            })
    // The loader context must carry an entity; a null one throws here.
    ctx.entity!!.setComponent(component)
  }
}
