/*
 * Loads a TransformParent from the XML "parent" id onto the entity being inflated.
 */
package com.meta.spatial.toolkit

import android.content.res.XmlResourceParser

import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Entity
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

class TransformParentLoader : BaseLoader() {
    override fun parseAttributes(ctx: LoaderContext, dm: DataModel, parser: XmlResourceParser) {
        // Throws if the loader context has no current entity.
        val entity = ctx.entity!!
        val parentAttrIndex = TransformParent.entityId
        // A missing or non-numeric attribute makes this throw.
        val parentId = parser.getAttributeValue(null, "parent").toLong()
        val parent = Entity(dm, parentId)
        entity.setComponent(TransformParent(parent))
    }

}
