/*
 * Defines a component that holds one boolean flag, plus the companion metadata the engine reads to
 * store it: the attribute key, its primitive type, a name-to-key lookup and a factory for default
 * instances. The property delegates to a BooleanAttribute bound to the same key that the companion
 * lists, so reads and writes go through attribute storage instead of a backing field.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.BooleanAttributeData
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/**
 * Visible component to either enable or disable the object.
 *
 * @property isVisible whether the Object is enabled or not
 */
public class Visible(isVisible: Boolean = true) : ComponentBase() {
  /**
   * Defaults to true when no argument is given; the key passed here must match attributeKeys_,
   * keyStringToKeyIntMap_ and attrMetaData_ for lookups by name or key to agree.
   */
  public var isVisible: Boolean by
      BooleanAttribute("isVisible", R.id.visible_is_visible, this, isVisible)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = R.id.visible_class

  public companion object : ComponentCompanion {
    override val id: Int = R.id.visible_class

    // Number of attributes per primitive type; the single attribute is stored as an INT
    public val attributeTypeCounts_: IntArray = intArrayOf(1, 0, 0, 0)
    public val attributeKeys_: IntArray = intArrayOf(R.id.visible_is_visible)
    public val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.INT.ordinal)
    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()
    public val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf("isVisible" to R.id.visible_is_visible)
    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(R.id.visible_is_visible to Pair(RegisteredAttributeType.INT, "isVisible"))

    /**
     * Used when the engine needs a blank component; the result has isVisible set to true.
     */
    override val createDefaultInstance: () -> Visible = { Visible() }

    public val isVisibleId: Int = R.id.visible_is_visible
    public val isVisibleData: BooleanAttributeData = BooleanAttributeData(R.id.visible_is_visible)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    /**
     * Visible declares no components that depend on it.
     */
    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    /**
     * Returns null for any name other than the exact string "isVisible".
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
