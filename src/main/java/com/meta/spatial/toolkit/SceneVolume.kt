/*
 * Defines an entity component that holds a name, a type, an offset vector and an extents vector,
 * each stored through an attribute delegate keyed by a resource id. The companion object describes
 * this schema to the framework: attribute keys, their primitive types, name-to-key lookups and
 * metadata. Instances report that companion and the class id. The companion's factory builds an
 * instance from the constructor defaults.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.StringAttribute
import com.meta.spatial.core.StringAttributeData
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector3Attribute
import com.meta.spatial.core.Vector3AttributeData
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

class SceneVolume
constructor(
    name: String = "",
    type: String = "",
    offset: Vector3 = Vector3(),
    extents: Vector3 = Vector3(),
) : ComponentBase() {
  // Whether this component is cached follows the shared cbEnableCaching flag, not a setting of its
  // own.
  override var cachable: Boolean = cbEnableCaching

  // Each property reads and writes through an attribute registered under a string key and a
  // resource id, seeded with the constructor argument. These keys and ids match the companion's
  // tables.
  var name: String by StringAttribute("name", R.id.scene_volume_name, this, name)

  var type: String by StringAttribute("type", R.id.scene_volume_type, this, type)

  var offset: Vector3 by Vector3Attribute("offset", R.id.scene_volume_offset, this, offset)

  var extents: Vector3 by
      Vector3Attribute("extents", R.id.scene_volume_extents, this, extents)

  companion object : ComponentCompanion {
    override val id: Int = R.id.scene_volume_class

    val nameId: Int = R.id.scene_volume_name

    val typeId: Int = R.id.scene_volume_type

    val offsetId: Int = R.id.scene_volume_offset

    val extentsId: Int = R.id.scene_volume_extents

    val nameData: StringAttributeData = StringAttributeData(R.id.scene_volume_name)

    val typeData: StringAttributeData = StringAttributeData(R.id.scene_volume_type)

    val offsetData: Vector3AttributeData = Vector3AttributeData(R.id.scene_volume_offset)

    val extentsData: Vector3AttributeData = Vector3AttributeData(R.id.scene_volume_extents)

    val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 6, 2)

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    // The order of these keys matches attributeTypes_ entry by entry: two strings, then two
    // vectors.
    val attributeKeys_: IntArray =
        intArrayOf(
            R.id.scene_volume_name,
            R.id.scene_volume_type,
            R.id.scene_volume_offset,
            R.id.scene_volume_extents,
        )

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypeCountAvailable(): Boolean = true

    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.STRING.ordinal,
            AttributePrimitive.STRING.ordinal,
            AttributePrimitive.VECTOR3.ordinal,
            AttributePrimitive.VECTOR3.ordinal,
        )

    override fun attributeTypes(): IntArray = attributeTypes_

    // None of the attributes is an enum, so this map is empty.
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = emptyMap()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "name" to R.id.scene_volume_name,
            "type" to R.id.scene_volume_type,
            "offset" to R.id.scene_volume_offset,
            "extents" to R.id.scene_volume_extents,
        )

    // Returns null for any string other than the four attribute names, and the lookup is
    // case-sensitive.
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]

    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.scene_volume_name to Pair(RegisteredAttributeType.STRING, "name"),
            R.id.scene_volume_type to Pair(RegisteredAttributeType.STRING, "type"),
            R.id.scene_volume_offset to Pair(RegisteredAttributeType.VECTOR3, "offset"),
            R.id.scene_volume_extents to Pair(RegisteredAttributeType.VECTOR3, "extents"),
        )

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    // No other components are listed as dependents.
    override fun dependents(): Array<Int> = arrayOf()

    // Uses every constructor default: empty name and type, and Vector3() for offset and extents.
    override val createDefaultInstance: () -> SceneVolume = { SceneVolume() }
  }

  // Returns the same id that the companion exposes as id.
  override fun typeID(): Int {
    return R.id.scene_volume_class
  }

  override fun companion(): ComponentCompanion {
    return SceneVolume.Companion
  }

  // Both companion accessors return the same singleton with no check first.
  override fun companionUnsafe(): ComponentCompanion {
    return SceneVolume.Companion
  }
}
