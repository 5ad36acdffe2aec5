/*
 * Defines a component with a single MeshCollision attribute, defaulting to LineTest, whose
 * companion gives the framework its key, type, name and enum class. The enum is registered as INT,
 * and enumClassesMap_ lets that INT be mapped back to MeshCollision. All tables refer to the one
 * id R.id.hittable_hittable and must change together.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/** Whether an entity's scene object takes part in hit tests. */
class Hittable(hittable: MeshCollision = MeshCollision.LineTest) : ComponentBase() {
  var hittable: MeshCollision by
      EnumAttribute("hittable", R.id.hittable_hittable, this, MeshCollision::class.java, hittable)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.hittable_class
    /**
     * The default instance uses LineTest, so it takes part in hit tests.
     */
    override val createDefaultInstance: () -> Hittable = { Hittable() }
    val attributeKeys_: IntArray = intArrayOf(R.id.hittable_hittable)
    val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.INT.ordinal)
    /**
     * One INT attribute fills the first bucket, and the other buckets are empty.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(1, 0, 0, 0)
    /**
     * "hittable" is the same name given to the EnumAttribute above, so string lookups resolve to
     * that delegate's id.
     */
    val keyStringToKeyIntMap_: Map<String, Int> = mapOf("hittable" to R.id.hittable_hittable)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(R.id.hittable_hittable to (RegisteredAttributeType.INT to "hittable"))
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf(R.id.hittable_hittable to MeshCollision::class.java)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
