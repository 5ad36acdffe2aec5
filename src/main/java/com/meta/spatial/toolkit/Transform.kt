/*
 * Defines an entity component holding one pose attribute, with companion metadata the component
 * system uses to register and look it up. Every companion table describes that single attribute
 * under R.id.transform_transform, and the instance property stores its value through a
 * PoseAttribute under the same id and name. Instances come from the constructor,
 * createDefaultInstance, or build with a TransformBuilder block.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.Pose
import com.meta.spatial.core.PoseAttribute
import com.meta.spatial.core.PoseAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.cachableByDefault
import com.lorletix.horizonmediaplayer.R

public class Transform(transform: Pose = Pose()) : ComponentBase() {
  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = Companion.id

  companion object : ComponentCompanion {
    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun dependents(): Array<Int> = arrayOf()

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override val createDefaultInstance: () -> Transform = { Transform() }

    override val id: Int = R.id.transform_class

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    /**
     * attributeKeys_, attributeTypes_ and attrMetaData_ all describe the same single attribute.
     * Adding an attribute means adding a matching entry to each, at the same position in both
     * arrays.
     */
    public val attributeKeys_: IntArray = intArrayOf(R.id.transform_transform)

    public val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.POSE.ordinal,
        )

    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()

    public val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf("transform" to R.id.transform_transform)

    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.transform_transform to Pair(RegisteredAttributeType.POSE, "transform"),
        )

    public val attributeTypeCounts_: IntArray =
        IntArray(4).apply {
          this[0] = 0
          this[1] = 0
          this[2] = 7
          this[3] = 0
        }

    public val transformId: Int = R.id.transform_transform

    public val transformData: PoseAttributeData = PoseAttributeData(R.id.transform_transform)

    /**
     * Runs the block on a fresh TransformBuilder. The block must call move or a rotate method at
     * least once, because builder.build() dereferences stepBuilder with !! and throws if it is
     * still null.
     */
    public fun build(b: TransformBuilder.() -> Unit): Transform {
      val builder = TransformBuilder()
      builder.b()
      return builder.build()
    }
  }

  public var transform: Pose by PoseAttribute("transform", R.id.transform_transform, this, transform)

  override var cachable: Boolean = cachableByDefault
}
