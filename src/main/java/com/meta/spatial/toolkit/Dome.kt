package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/**
 * Component describing a dome mesh.
 *
 * @param radius The radius of the dome mesh.
 */
class Dome(radius: Float = 950.0f) : ComponentBase() {
  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = com.meta.spatial.toolkit.Dome.Companion.id

  override var cachable = defaultCachable

  var radius: Float by
      FloatAttribute("radius", com.meta.spatial.toolkit.Dome.Companion.radiusId, this, radius)

  companion object : ComponentCompanion {
    // Number of attributes per primitive type
    val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 1, 0)

    val attributeKeys_: IntArray = intArrayOf(R.id.dome_radius)

    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.FLOAT.value, // Float attribute
        )

    // This map is empty because the dome has no enum attributes.
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()

    val keyStringToKeyIntMap_: Map<String, Int> = mapOf("radius" to R.id.dome_radius)

    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(R.id.dome_radius to Pair(RegisteredAttributeType.FLOAT, "radius"))

    val URI: Uri = Uri.parse("mesh://dome")

    // Builds a Dome with the default radius of 950.
    override val createDefaultInstance: () -> com.meta.spatial.toolkit.Dome = { Dome() }

    val radiusData: FloatAttributeData = FloatAttributeData(R.id.dome_radius)

    override val id: Int = R.id.dome_class

    val radiusId: Int = R.id.dome_radius

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    // No other components are listed as dependents.
    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    // Only "radius" resolves; any other key string, such as "height", returns null.
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
