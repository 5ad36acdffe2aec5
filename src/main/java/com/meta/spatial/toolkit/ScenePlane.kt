/*
 * Defines a scene plane component with four attributes: name and type strings, and offset and
 * extents vectors. The companion holds the static schema the component system reads: the component
 * id, the attribute ids in a fixed order, their primitive types, per-attribute counts, a
 * string-to-id lookup and metadata pairs, all built once from resource ids. Each instance property
 * is delegated to an attribute object bound to this component and its id, with the constructor
 * arguments as initial values.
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
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/** Represents a scene plane. */
public class ScenePlane(
    name: String = "",
    type: String = "",
    offset: Vector3 = Vector3(),
    extents: Vector3 = Vector3(),
) : ComponentBase() {
  companion object : ComponentCompanion {
    public override val id: Int = R.id.scene_plane_class
    public val nameId: Int = R.id.scene_plane_name
    public val nameData: StringAttributeData = StringAttributeData(nameId)
    public val typeId: Int = R.id.scene_plane_type
    public val typeData: StringAttributeData = StringAttributeData(typeId)
    public val offsetId: Int = R.id.scene_plane_offset
    public val offsetData: Vector3AttributeData = Vector3AttributeData(offsetId)
    public val extentsId: Int = R.id.scene_plane_extents
    public val extentsData: Vector3AttributeData = Vector3AttributeData(extentsId)

    /**
     * The order is name, type, offset, extents, and attributeTypes_ lists its four codes in this
     * same order.
     */
    public val attributeKeys_: IntArray =
        intArrayOf(R.id.scene_plane_name, R.id.scene_plane_type, R.id.scene_plane_offset, R.id.scene_plane_extents)

    public override fun attributeKeys(): IntArray = attributeKeys_

    /**
     * Each code is the ordinal of its AttributePrimitive, so reordering that enum changes the
     * stored codes.
     */
    public val attributeTypes_: IntArray =
        intArrayOf(
            0 + AttributePrimitive.STRING.ordinal,
            0 + AttributePrimitive.STRING.ordinal,
            0 + AttributePrimitive.VECTOR3.ordinal,
            0 + AttributePrimitive.VECTOR3.ordinal)

    public override fun attributeTypes(): IntArray = attributeTypes_

    public override fun attributeTypeCountAvailable(): Boolean = true

    public val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 6, 2)

    public override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    /**
     * This map stays empty because none of the four attributes is an enum.
     */
    public val enumClassesMap_: MutableMap<Int, Class<out Enum<*>>> =
        HashMap<Int, Class<out Enum<*>>>()

    public override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    public val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "name" to nameId,
            "type" to typeId,
            "offset" to offsetId,
            "extents" to extentsId,
        )

    /**
     * Returns null for any name other than the four listed, so "Offset" with a capital letter
     * finds nothing.
     */
    public override fun keyStringToKeyIntMap(keyString: String): Int? =
        keyStringToKeyIntMap_[keyString]

    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            nameId to (RegisteredAttributeType.STRING to "name"),
            typeId to (RegisteredAttributeType.STRING to "type"),
            offsetId to (RegisteredAttributeType.VECTOR3 to "offset"),
            extentsId to (RegisteredAttributeType.VECTOR3 to "extents"),
        )

    public override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    /**
     * Builds an instance from the constructor defaults: empty name and type, and
     * default-constructed vectors.
     */
    public override val createDefaultInstance: () -> ScenePlane = { ScenePlane() }

    /**
     * No other component is declared as required.
     */
    public override fun dependents(): Array<Int> {
      return kotlin.arrayOf()
    }
  }

  public override fun companion(): ComponentCompanion = Companion

  public override fun companionUnsafe(): ComponentCompanion = Companion

  public override var cachable: Boolean = defaultCachable

  /**
   * Reads and writes go through the attribute delegate keyed by nameId; the constructor parameter
   * only supplies the initial value.
   */
  public var name: String by StringAttribute("name", nameId, this, name)

  public var type: String by StringAttribute("type", typeId, this, type)

  public var offset: Vector3 by Vector3Attribute("offset", offsetId, this, offset)

  public var extents: Vector3 by Vector3Attribute("extents", extentsId, this, extents)

  /**
   * Returns the companion id, so every ScenePlane reports the same type.
   */
  public override fun typeID(): Int = id
}
