package com.meta.spatial.toolkit.inflate

import android.content.res.XmlResourceParser
import android.util.Log
import com.meta.spatial.core.DataModel
import java.io.IOException
import org.xmlpull.v1.XmlPullParser.END_DOCUMENT
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG
import org.xmlpull.v1.XmlPullParserException

/**
 * An XML loader for components and systems. For an element `<name>`, a `nameLoader` class extending
 * BaseLoader is looked up, either by its full name or in this package, and parses the element's
 * attributes and children.
 */
open class BaseLoader() {
  /** The form the Java loaders call; the argument carries nothing. */
  constructor(@Suppress("UNUSED_PARAMETER") unused: Int) : this()

  companion object {
    const val TAG: String = "BaseLoader"
    const val INFLATE_PACKAGE_NAME: String = "com.meta.spatial.toolkit.inflate"
  }

  /** A callback for loading attributes of the current XML element. */
  open fun parseAttributes(
      context: LoaderContext,
      dataModel: DataModel,
      parser: XmlResourceParser
  ) {}

  @Throws(IOException::class, ClassNotFoundException::class, XmlPullParserException::class)
  fun parse(context: LoaderContext, dataModel: DataModel, parser: XmlResourceParser) {
    // Only END_DOCUMENT and END_TAG stop the loop, so each nested loader returns after consuming
    // its own element's end tag and the caller resumes with the next sibling.
    val endEventType = END_DOCUMENT
    // Each element gets a copy, so an entity set by a child's attributes is seen by its
    // descendants but never leaks back to siblings or the parent.
    val ctx = LoaderContext(context)
    parseAttributes(ctx, dataModel, parser)
    while (true) {
      var eventType = parser.next()
      if (eventType == endEventType || eventType == END_TAG) {
        break
      }
      val el = parser.name

      if (eventType == START_TAG) {
        try {
          val cls =
              when {
                // A dotted name such as `a.b.Foo` is used as a full class name; a bare `entity`
                // resolves to EntityLoader in this package.
                el!!.indexOf('.', 0) > -1 -> Class.forName("${el}Loader")
                else -> Class.forName("$INFLATE_PACKAGE_NAME.${el}Loader")
              }
          // The loader class needs a no-argument constructor and must extend BaseLoader, or this
          // throws.
          val loader = cls.getDeclaredConstructor().newInstance() as BaseLoader
          loader.parse(ctx, dataModel, parser)
        } catch (e: ClassNotFoundException) {
          Log.e(
              TAG,
              "Could not load `$el`. Please make sure there is a `${el}Loader.kt` class.",
              e
          )
          // Rethrown after logging, so one unknown element aborts the whole parse.
          throw e
        }
      }
    }
  }
}
