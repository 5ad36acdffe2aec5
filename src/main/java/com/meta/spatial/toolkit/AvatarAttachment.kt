/*
 * Defines an entity component that holds one string attribute, type, and describes that
 * attribute's schema through its companion object. The type property reads and writes its value
 * through StringAttribute under the R.id.avatar_attachment_type key. The companion describes the
 * same key in parallel arrays and lookup maps. The component system reaches the companion through
 * companion() or companionUnsafe() and builds blank instances with createDefaultInstance.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.StringAttribute
import com.meta.spatial.core.StringAttributeData
import com.lorletix.horizonmediaplayer.R

/**
 * Component that marks a point of attachment on the avatar. The kind of attachment is stored in
 * [type].
 */
class AvatarAttachment(type: String = "") : ComponentBase() {

  override var cachable: Boolean = A00
  /**
   * The "type" name and the R.id key here must match the entries in keyStringToKeyIntMap_ and
   * attrMetaData_. The constructor argument is the starting value and defaults to an empty string.
   */
  var type: String by StringAttribute("type", R.id.avatar_attachment_type, this, type)

  override fun typeID(): Int {
    return R.id.avatar_attachment_class
  }

  companion object : ComponentCompanion {
    override val id: Int = R.id.avatar_attachment_class
    /**
     * The counts add up to 1, matching the single entry in attributeKeys_ and attributeTypes_,
     * whose positions line up index by index.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 0, 1)
    val attributeKeys_: IntArray = intArrayOf(R.id.avatar_attachment_type)
    val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.STRING.ordinal)
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()
    val keyStringToKeyIntMap_: Map<String, Int> = mapOf("type" to R.id.avatar_attachment_type)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(R.id.avatar_attachment_type to Pair(RegisteredAttributeType.STRING, "type"))
    override val createDefaultInstance: () -> AvatarAttachment = { AvatarAttachment() }
    val typeId: Int = R.id.avatar_attachment_type
    val typeData: StringAttributeData = StringAttributeData(R.id.avatar_attachment_type)

    override fun dependents(): Array<Int> {
      // An empty array, so this component lists no other components as dependents.
      return arrayOf()
    }
    override fun attributeTypeCountAvailable(): Boolean {
      return true
    }
    override fun attributeTypeCounts(): IntArray {
      return attributeTypeCounts_
    }
    override fun attributeKeys(): IntArray {
      return attributeKeys_
    }
    override fun attributeTypes(): IntArray {
      return attributeTypes_
    }
    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> {
      return attrMetaData_
    }
    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> {
      return enumClassesMap_
    }
    /**
     * Returns null for any name other than "type".
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? {
      return keyStringToKeyIntMap_[keyString]
    }
  }

  override fun companion(): ComponentCompanion {
    return Companion
  }

  /**
   * Returns the same object as companion().
   */
  override fun companionUnsafe(): ComponentCompanion {
    return Companion
  }
}
