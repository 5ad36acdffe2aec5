/*
 * Reads the radius attribute of an XML element and sets a Sphere component with that radius on the
 * loader context's current entity.
 */
package com.meta.spatial.toolkit

import android.content.res.XmlResourceParser
import com.meta.spatial.core.DataModel
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

public class SphereLoader : BaseLoader() {
    override fun parseAttributes(ctx: LoaderContext, dm: DataModel, parser: XmlResourceParser) {
        // When the attribute is missing, the radius becomes 1.0 rather than the Sphere
        // constructor's default of 0.5. toFloat accepts a trailing f as in "1f", but text that is
        // not a number throws NumberFormatException.
        val radius = parser.getAttributeValue(null, "radius") ?: "1f"
        // The context must already have an entity, because the !! operator throws a
        // NullPointerException when entity is null.
        ctx.entity!!.setComponent(Sphere(radius.toFloat()))
    }
}
