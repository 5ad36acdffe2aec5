/*
 * Builds an AvatarBody from an XML element during inflation. It reads head, leftHand and rightHand
 * as long ids, wraps each one in an Entity of the given data model, and passes the component to
 * setComponent on ctx.A00.
 */
package com.meta.spatial.toolkit

import app.support.ContextUtils
import android.content.res.XmlResourceParser
import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Entity
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

public class AvatarBodyLoader() : BaseLoader() {
  public override fun parseAttributes(
    ctx: LoaderContext,
    dm: DataModel,
    parser: XmlResourceParser,
  ): Unit {
    val head: Long = ContextUtils.readLongAttr(parser, "head")
    val leftHand: Long = ContextUtils.readLongAttr(parser, "leftHand")
    val rightHand: Long = ContextUtils.readLongAttr(parser, "rightHand")
    // The !! throws a NullPointerException when ctx.A00 is null. Root and isPlayerControlled are
    // never read, so they keep their defaults of a null entity and false.
    ctx.A00!!.setComponent(
        AvatarBody(
          Entity(dm, head),
          Entity(dm, leftHand),
          Entity(dm, rightHand),
        ),
    )
  }
}
