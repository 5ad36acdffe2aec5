/*
 * Builds a Box component from an XML element's "min" and "max" attributes and sets it on the
 * loader context's entity. Each attribute is a comma-separated triple of floats, and a missing
 * attribute is treated as "0,0,0".
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Vector3
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext
import android.content.res.XmlResourceParser

public class BoxLoader : BaseLoader() {
  override fun parseAttributes(
      ctx: LoaderContext,
      dataModel: DataModel,
      parser: XmlResourceParser
  ) {
    val minStr = parser.getAttributeValue(null, "min") ?: "0,0,0"
    val maxStr = parser.getAttributeValue(null, "max") ?: "0,0,0"
    // With a limit of 3, "1,2,3" gives ["1","2","3"], while "1,2,3,4" leaves "3,4" in the last
    // part and its toFloat throws; fewer than three parts makes the indexing below throw.
    val minArray = minStr.split(",".toRegex(), 3).toTypedArray()
    val maxArray = maxStr.split(",".toRegex(), 3).toTypedArray()
    // The !! throws if the context has no entity.
    ctx.entity!!.setComponent(
        Box(
            Vector3(
                minArray[0].toFloat(),
                minArray[1].toFloat(),
                minArray[2].toFloat(),
            ),
            Vector3(
                maxArray[0].toFloat(),
                maxArray[1].toFloat(),
                maxArray[2].toFloat(),
            ),
        )
    )
  }
}
