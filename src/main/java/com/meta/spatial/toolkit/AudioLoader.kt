/*
 * Fills in the loader context's current entity with an Audio component built from the element's
 * src and volume attributes.
 */
package com.meta.spatial.toolkit

import android.content.res.XmlResourceParser
import com.meta.spatial.core.DataModel
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

public class AudioLoader : BaseLoader() {
    override fun parseAttributes(
        ctx: LoaderContext,
        dm: DataModel,
        parser: XmlResourceParser
    ) {
        // A null context entity throws here, and a volume that is not numeric throws
        // NumberFormatException; a missing volume becomes 1.0.
        ctx.entity!!.setComponent(
            Audio(
                parser.getAttributeValue(null, "src"),
                (parser.getAttributeValue(null, "volume") ?: "1.0").toFloat()
            )
        )
    }
}
