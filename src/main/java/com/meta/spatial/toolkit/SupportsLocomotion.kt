/*
 * Defines a component with no attributes that marks an entity: the companion reports empty
 * attribute keys, types, enum classes and metadata, so an instance holds no data to read or write.
 * The instance and the companion both use the same resource id as their type id. Both companion
 * accessors return the one companion object.
 */
package com.meta.spatial.toolkit

import app.support.AndroidCompatUtil
import app.support.AsyncUtils
import app.support.Callback0
import app.support.SupportsLocomotionDefault
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

class SupportsLocomotion : ComponentBase() {
  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  /**
   * This must stay equal to the companion's id below. Both read the same resource id, so a lookup
   * by instance and a lookup by companion give the same type.
   */
  override fun typeID(): Int = R.id.supports_locomotion_class

  companion object : ComponentCompanion {
    // The first four attribute-type counts are all zero.
    val attributeTypeCounts_: IntArray = AndroidCompatUtil.newIntArray().apply { fill(0, 0, 4) }

    /**
     * There are zero keys, so attributeTypes_ and the maps below are empty to match.
     */
    val attributeKeys_: IntArray = IntArray(0)

    val attributeTypes_: IntArray = IntArray(0)

    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = emptyMap()

    val keyStringToKeyIntMap_: Map<String, Int> = emptyMap()

    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> = emptyMap()

    override val id: Int = R.id.supports_locomotion_class

    override val createDefaultInstance: () -> SupportsLocomotion = SupportsLocomotionDefault

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? =
        AsyncUtils.getInt(keyString, keyStringToKeyIntMap_)

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun dependents(): Array<Int> = AndroidCompatUtil.newIntegerArray()
  }
}
