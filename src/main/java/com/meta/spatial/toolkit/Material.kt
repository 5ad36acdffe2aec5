/*
 * Defines a component holding a base color (VECTOR4) and an unlit flag, and turns those values
 * into a SceneMaterial. generateSceneMaterial keys a companion-wide cache by the five values, so
 * every Material with the same color and flag receives the same SceneMaterial object. The
 * companion tables list the two attributes in matching order.
 */
package com.meta.spatial.toolkit

import android.content.Context
import android.graphics.Color
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.Color4
import com.meta.spatial.core.Color4Attribute
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.Entity
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.meta.spatial.runtime.AlphaMode
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneTexture
import com.lorletix.horizonmediaplayer.R

/** Surface of an entity's built-in mesh: its base color, lit or unlit. */
class Material(baseColor: Color4 = Color4(1f, 1f, 1f, 1f), unlit: Boolean = false) : ComponentBase() {
  var baseColor: Color4 by Color4Attribute("baseColor", R.id.material_base_color, this, baseColor)

  var unlit: Boolean by BooleanAttribute("unlit", R.id.material_unlit, this, unlit)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  /**
   * The scene material for these values; materials with the same values are made once and shared
   * through [cache].
   */
  fun generateSceneMaterial(entity: Entity, context: Context): SceneMaterial {
    val c = baseColor
    // For example, color (1, 0, 0, 0.5) with unlit false gives the key "1.0,0.0,0.0,0.5,false",
    // and equal values always hit the same entry.
    val key = "${c.red},${c.green},${c.blue},${c.alpha},$unlit"
    // The material is built only on a miss, and the returned object is shared, so changing it
    // affects every entity with the same values.
    return cache.getOrPut(key) {
      // An alpha below 1 gives TRANSLUCENT (0.5 in the example above), exactly 1 gives OPAQUE, and
      // unlit true selects SceneMaterial.UNLIT_SHADER.
      SceneMaterial(
          SceneTexture(Color.valueOf(c.red, c.green, c.blue, c.alpha)),
          if (c.alpha < 1f) AlphaMode.TRANSLUCENT else AlphaMode.OPAQUE,
          if (unlit) SceneMaterial.UNLIT_SHADER else "")
    }
  }

  companion object : ComponentCompanion {
    /** Scene materials made by [generateSceneMaterial], by their values. */
    val cache: HashMap<String, SceneMaterial> = HashMap()

    override val id: Int = R.id.material_class
    override val createDefaultInstance: () -> Material = { Material() }
    val attributeKeys_: IntArray = intArrayOf(R.id.material_base_color, R.id.material_unlit)
    val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.VECTOR4.ordinal, AttributePrimitive.INT.ordinal)
    /**
     * The 1 is the INT unlit flag, and the 4 counts the four float channels of the color.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(1, 0, 4, 0)
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf("baseColor" to R.id.material_base_color, "unlit" to R.id.material_unlit)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.material_base_color to (RegisteredAttributeType.VECTOR4 to "baseColor"),
            R.id.material_unlit to (RegisteredAttributeType.INT to "unlit"))

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    /**
     * There are no enum attributes, so this map is empty.
     */
    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = mapOf()

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
