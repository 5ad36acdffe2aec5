/*
 * Defines a component of two attributes: the integer id of a PanelRegistration and the panel's
 * hit-test mode. The id attribute object is kept in panelIdAttribute and the panel property
 * delegates to it, so both read and write the same stored value. The companion tables list panel
 * then hittable, both as INT, and must change together.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/**
 * Marks an entity as a panel of the [PanelRegistration] whose id it holds; [PanelCreationSystem]
 * builds its scene object with that registration's creator.
 */
class Panel(panel: Int = 0, hittable: MeshCollision = MeshCollision.LineTest) : ComponentBase() {
  /**
   * Public so that code can reach the attribute object itself, not only its value; the default id
   * is 0.
   */
  val panelIdAttribute: IntAttribute = IntAttribute("panel", R.id.panel_panel, this, panel)

  var panel: Int by panelIdAttribute

  /**
   * An enum stored as INT, which enumClassesMap_ maps back to MeshCollision.
   */
  var hittable: MeshCollision by
      EnumAttribute("hittable", R.id.panel_hittable, this, MeshCollision::class.java, hittable)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.panel_class
    /**
     * The default instance has id 0 and LineTest.
     */
    override val createDefaultInstance: () -> Panel = { Panel() }
    val attributeKeys_: IntArray = intArrayOf(R.id.panel_panel, R.id.panel_hittable)
    val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.INT.ordinal, AttributePrimitive.INT.ordinal)
    /**
     * Both INT attributes go in the first bucket, matching the two keys.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(2, 0, 0, 0)
    val keyStringToKeyIntMap_: Map<String, Int> = mapOf("panel" to R.id.panel_panel, "hittable" to R.id.panel_hittable)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.panel_panel to (RegisteredAttributeType.INT to "panel"),
            R.id.panel_hittable to (RegisteredAttributeType.INT to "hittable"))
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf(R.id.panel_hittable to MeshCollision::class.java)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
