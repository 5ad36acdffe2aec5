/*
 * Reads a Transform element's attributes from scene XML and sets a Transform component on the
 * entity being inflated. Translation defaults to the origin. Rotation and quaternion are mutually
 * exclusive, so having both throws. Each value is split on commas and parsed as floats; a
 * quaternion attribute selects the four-argument Quaternion, and otherwise the three rotation
 * values go to the three-argument constructor.
 */
package com.meta.spatial.toolkit

import android.content.res.XmlResourceParser
import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Vector3
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext

internal class TransformLoader : BaseLoader() {
  override fun parseAttributes(ctx: LoaderContext, dm: DataModel, parser: XmlResourceParser) {
    // translation
    val v =
        parser.getAttributeValue(null, "translation").let {
          if (it == null) {
            "0,0,0"
          } else {
            it
          }
        }
    // rotation
    val r =
        parser.getAttributeValue(null, "rotation").let {
          if (it == null) {
            "0,0,0"
          } else {
            it
          }
        }
    // quaternion
    val q =
        parser.getAttributeValue(null, "quaternion").let {
          if (it == null) {
            "0,0,0,1"
          } else {
            it
          }
        }

    // rotation and quaternion must not both be set
    val qusingRotation =
        parser.getAttributeValue(null, "rotation") != null &&
            parser.getAttributeValue(null, "quaternion") != null
    // The check reads the raw attributes rather than the defaulted strings, so it fails only when
    // both attributes are written explicitly.
    if (qusingRotation) {
      throw Exception(
          "Both rotation and quaternion are non-null for a Transform in your scene XML. Only one should be set.")
    }

    // The limits cap the number of pieces. A translation of "1,2,3,4" yields ["1","2","3,4"], and
    // the last toFloat throws NumberFormatException. A translation of "1,2" has no third piece, so
    // indexing it throws.
    val translation = Regex(",").split(v, 3).toTypedArray()
    val rotationEuler = Regex(",").split(r, 3).toTypedArray()
    val rotationQuaternion = Regex(",").split(q, 4).toTypedArray()
    // Requires the loader context to carry an entity; if it is null, this line throws.
    val entity = ctx.entity!!
    if (parser.getAttributeValue(null, "quaternion") != null) {
      entity.setComponent(
          Transform(
              Pose(
                  Vector3(
                      translation[0].toFloat(),
                      translation[1].toFloat(),
                      translation[2].toFloat(),
                  ),
                  Quaternion(
                      rotationQuaternion[0].toFloat(),
                      rotationQuaternion[1].toFloat(),
                      rotationQuaternion[2].toFloat(),
                      rotationQuaternion[3].toFloat(),
                  ),
              )))
    } else {
      entity.setComponent(
          Transform(
              Pose(
                  Vector3(
                      translation[0].toFloat(),
                      translation[1].toFloat(),
                      translation[2].toFloat(),
                  ),
                  Quaternion(
                      rotationEuler[0].toFloat(),
                      rotationEuler[1].toFloat(),
                      rotationEuler[2].toFloat(),
                  ),
              )))
    }
  }
}
