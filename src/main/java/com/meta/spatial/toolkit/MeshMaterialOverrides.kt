/*
 * Defines an entity component holding two integer-to-integer maps, colors and materials, plus an
 * integer size, each stored as a registered attribute. The companion object describes these
 * attributes to the component framework through resource ids used as keys, parallel arrays of keys
 * and primitive types, a name-to-id lookup and metadata pairs. The public properties read and
 * write through their attribute objects rather than through plain fields.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.ExperimentalMapAttribute
import com.meta.spatial.core.ExperimentalMapAttributeData
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.IntAttributeData
import com.meta.spatial.core.MapDelegate
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

class MeshMaterialOverrides(size: Int = 0) : ComponentBase() {

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = Companion.id

  companion object : ComponentCompanion {

    @Suppress("UNCHECKED_CAST")
    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? =
        keyStringToKeyIntMap_[keyString]

    /**
     * Both the companion's id and typeID() return this generated resource id, so every instance
     * reports the same type.
     */
    override val id: Int = R.id.mesh_material_overrides_class

    val colorsId = R.id.mesh_material_overrides_colors
    val colorsData: ExperimentalMapAttributeData<Int, Int> =
        ExperimentalMapAttributeData<Int, Int>(R.id.mesh_material_overrides_colors)
    val materialsId = R.id.mesh_material_overrides_materials
    val materialsData: ExperimentalMapAttributeData<Int, Int> =
        ExperimentalMapAttributeData<Int, Int>(R.id.mesh_material_overrides_materials)
    val sizeId = R.id.mesh_material_overrides_size
    val sizeData: IntAttributeData = IntAttributeData(R.id.mesh_material_overrides_size)
    /**
     * Position i here pairs with position i in attributeTypes_, so colors and materials are MAP
     * and size is INT; reordering one array without the other mismatches them.
     */
    val attributeKeys_: IntArray =
        intArrayOf(
            colorsId,
            materialsId,
            sizeId,
        )
    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.MAP.ordinal,
            AttributePrimitive.MAP.ordinal,
            AttributePrimitive.INT.ordinal,
        )
    val attributeTypeCounts_: IntArray = intArrayOf(1, 0, 0, 2)
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf()
    /**
     * A name that is not listed here, such as "color", makes keyStringToKeyIntMap return null.
     */
    val keyStringToKeyIntMap_ =
        mapOf(
            "colors" to colorsId,
            "materials" to materialsId,
            "size" to sizeId,
        )
    val attrMetaData_ =
        mapOf(
            colorsId to Pair(RegisteredAttributeType.MAP, "colors"),
            materialsId to Pair(RegisteredAttributeType.MAP, "materials"),
            sizeId to Pair(RegisteredAttributeType.INT, "size"),
        )
    /**
     * The default instance gets size 0 from the constructor default.
     */
    override val createDefaultInstance: () -> MeshMaterialOverrides = {
      MeshMaterialOverrides()
    }
  }

  /**
   * The getter returns the attribute's current MapDelegate; assigning colors replaces the whole
   * delegate through the attribute instead of editing its entries.
   */
  private val colorsAttribute =
      ExperimentalMapAttribute<Int, Int>("colors", colorsId, this)
  public var colors: MapDelegate<Int, Int>
    get() = colorsAttribute.value
    set(v) {
      colorsAttribute.value = v
    }

  private val materialsAttribute =
      ExperimentalMapAttribute<Int, Int>("materials", materialsId, this)
  public var materials: MapDelegate<Int, Int>
    get() = materialsAttribute.value
    set(v) {
      materialsAttribute.value = v
    }

  /**
   * The constructor's size argument is only the starting value handed to IntAttribute; later reads
   * and writes of size go through sizeAttribute.
   */
  private val sizeAttribute = IntAttribute("size", sizeId, this, size)
  public var size: Int by sizeAttribute

  public override var cachable: Boolean = cbEnableCaching
}
