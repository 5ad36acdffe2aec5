/*
 * Defines an entity component that holds a single float, the sphere radius, plus a companion that
 * describes this attribute to the component system. The radius is read and written through a
 * FloatAttribute delegate keyed by one resource id. The companion's key array, name map, metadata
 * map, radiusId and radiusData each list that same id, so adding an attribute means extending all
 * of them, along with the type and count arrays, together.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/**
 * A sphere collider component with a configurable radius.
 */
public class IsdkSphereCollider(radius: Float = 0.05f) : ComponentBase() {
  override var cachable: Boolean = defaultCachable

  /**
   * Starts at the constructor value, which defaults to 0.05 when none is given.
   */
  public var radius: Float by
      FloatAttribute("radius", R.id.isdk_sphere_collider_radius, this, radius)

  public companion object : ComponentCompanion {
    override val id: Int = R.id.isdk_sphere_collider_class
    // Holds one count per slot and sums to one, matching the single entries in attributeKeys_ and
    // attributeTypes_.
    public val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 1, 0)
    public val attributeKeys_: IntArray = intArrayOf(R.id.isdk_sphere_collider_radius)
    public val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.FLOAT.ordinal)
    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()
    public val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf("radius" to R.id.isdk_sphere_collider_radius)
    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(R.id.isdk_sphere_collider_radius to Pair(RegisteredAttributeType.FLOAT, "radius"))
    // Builds a collider with the default radius of 0.05.
    override val createDefaultInstance: () -> IsdkSphereCollider = { IsdkSphereCollider() }
    public val radiusId: Int = R.id.isdk_sphere_collider_radius
    public val radiusData: FloatAttributeData =
        FloatAttributeData(R.id.isdk_sphere_collider_radius)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    // Returns null for any name other than "radius".
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = R.id.isdk_sphere_collider_class
}
