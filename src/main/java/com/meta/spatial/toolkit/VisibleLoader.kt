/*
 * Reads the isVisible attribute from an XML element and sets a Visible component on the loader
 * context's entity.
 */
package com.meta.spatial.toolkit

import android.content.res.XmlResourceParser
import com.meta.spatial.core.DataModel
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

internal class VisibleLoader : BaseLoader() {
  override fun parseAttributes(
      ctx: LoaderContext,
      dm: DataModel,
      parser: XmlResourceParser,
  ) {
    val isVisible = parser.getAttributeValue(null, "isVisible") ?: "true"
    // Only the exact lowercase "false" hides the entity; a missing attribute, "FALSE" or "0" all
    // yield visible. A null context entity throws.
    ctx.entity!!.setComponent(Visible(!isVisible.equals("false")))
  }
}
