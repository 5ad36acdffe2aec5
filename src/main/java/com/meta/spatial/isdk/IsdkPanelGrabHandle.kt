/*
 * Defines a component that holds seven panel grab-handle settings: collision widths and sizes for
 * the handles and resize corners, an inset, an outset, a z offset, a color and a scale factor.
 * Each is a property backed by an attribute delegate. The companion object describes the same
 * schema to the framework through resource-id keys, primitive types in matching order, a
 * name-to-id map and an id-to-(type, name) map, plus per-attribute id and data objects.
 * Constructor arguments only seed the delegates. Adding an attribute means updating every
 * companion table and adding a delegated property keyed by the same id.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector2Attribute
import com.meta.spatial.core.Vector2AttributeData
import com.meta.spatial.core.Vector4
import com.meta.spatial.core.Vector4Attribute
import com.meta.spatial.core.Vector4AttributeData
import com.lorletix.horizonmediaplayer.R

/**
 * The constructor parameters are plain parameters, not properties. Each one is passed as the
 * starting value to the delegate of the same-named property below. For example,
 * IsdkPanelGrabHandle(zOffset = 0.02f) starts zOffset at 0.02f and leaves the other six attributes
 * at their defaults.
 */
class IsdkPanelGrabHandle(
    grabHandleCollisionWidths: Vector4 = Vector4(0.061f, 0.061f, 0.061f, 0.061f),
    resizeCornerCollisionSizes: Vector4 = Vector4(0.105f, 0.105f, 0.105f, 0.105f),
    resizeCornerCollisionInset: Float = 0.015f,
    outset: Vector4 = Vector4(0f, 0f, 0f, 0f),
    zOffset: Float = 0f,
    color: Vector4 = Vector4(0.9137f, 0.9137f, 0.9137f, 1f),
    scaleFactor: Vector2 = Vector2(1.0f),
) : ComponentBase() {

  override fun companion(): ComponentCompanion = Companion

  /**
   * Returns the same Companion as companion(), so both paths resolve to one schema object.
   */
  override fun companionUnsafe(): ComponentCompanion = Companion

  override var cachable: Boolean = A00

  companion object : ComponentCompanion {
    override val id: Int = R.id.isdk_panel_grab_handle_class

    /**
     * The factory passes no arguments, so a default instance carries every constructor default
     * listed above.
     */
    override val createDefaultInstance: () -> IsdkPanelGrabHandle = { IsdkPanelGrabHandle() }

    /**
     * The empty array declares that this component lists no dependents.
     */
    override fun dependents(): Array<Int> = arrayOf()

    val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 20, 0)

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypeCountAvailable(): Boolean = true

    /**
     * Order matters here: position i in this array pairs with position i in attributeTypes_, so
     * both arrays must be reordered together.
     */
    val attributeKeys_: IntArray = intArrayOf(
      R.id.isdk_panel_grab_handle_grab_handle_collision_widths,
      R.id.isdk_panel_grab_handle_resize_corner_collision_sizes,
      R.id.isdk_panel_grab_handle_resize_corner_collision_inset,
      R.id.isdk_panel_grab_handle_outset,
      R.id.isdk_panel_grab_handle_z_offset,
      R.id.isdk_panel_grab_handle_color,
      R.id.isdk_panel_grab_handle_scale_factor,
    )

    override fun attributeKeys(): IntArray = attributeKeys_

    /**
     * Traced by index: entry 2 is FLOAT and entry 2 of attributeKeys_ is the resize-corner inset
     * id, and entry 6 is VECTOR2 for the scale factor. A mismatch would describe an attribute with
     * the wrong primitive.
     */
    val attributeTypes_: IntArray = intArrayOf(
      AttributePrimitive.VECTOR4.ordinal,
      AttributePrimitive.VECTOR4.ordinal,
      AttributePrimitive.FLOAT.ordinal,
      AttributePrimitive.VECTOR4.ordinal,
      AttributePrimitive.FLOAT.ordinal,
      AttributePrimitive.VECTOR4.ordinal,
      AttributePrimitive.VECTOR2.ordinal,
    )

    override fun attributeTypes(): IntArray = attributeTypes_

    /**
     * Stays empty because every attribute here is a float or vector type and none is an enum.
     */
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    /**
     * The string keys are spelled exactly like the Kotlin property names and the delegate names
     * below.
     */
    val keyStringToKeyIntMap_: Map<String, Int> = mapOf(
      "grabHandleCollisionWidths" to R.id.isdk_panel_grab_handle_grab_handle_collision_widths,
      "resizeCornerCollisionSizes" to R.id.isdk_panel_grab_handle_resize_corner_collision_sizes,
      "resizeCornerCollisionInset" to R.id.isdk_panel_grab_handle_resize_corner_collision_inset,
      "outset" to R.id.isdk_panel_grab_handle_outset,
      "zOffset" to R.id.isdk_panel_grab_handle_z_offset,
      "color" to R.id.isdk_panel_grab_handle_color,
      "scaleFactor" to R.id.isdk_panel_grab_handle_scale_factor,
    )

    /**
     * Plain map lookup is case-sensitive, so "Color" or any unlisted name returns null rather than
     * an id.
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]

    /**
     * Repeats the type of each attribute as a RegisteredAttributeType and must agree with
     * attributeTypes_ for the same id.
     */
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> = mapOf(
      R.id.isdk_panel_grab_handle_grab_handle_collision_widths to (RegisteredAttributeType.VECTOR4 to "grabHandleCollisionWidths"),
      R.id.isdk_panel_grab_handle_resize_corner_collision_sizes to (RegisteredAttributeType.VECTOR4 to "resizeCornerCollisionSizes"),
      R.id.isdk_panel_grab_handle_resize_corner_collision_inset to (RegisteredAttributeType.FLOAT to "resizeCornerCollisionInset"),
      R.id.isdk_panel_grab_handle_outset to (RegisteredAttributeType.VECTOR4 to "outset"),
      R.id.isdk_panel_grab_handle_z_offset to (RegisteredAttributeType.FLOAT to "zOffset"),
      R.id.isdk_panel_grab_handle_color to (RegisteredAttributeType.VECTOR4 to "color"),
      R.id.isdk_panel_grab_handle_scale_factor to (RegisteredAttributeType.VECTOR2 to "scaleFactor"),
    )

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    /**
     * These id constants equal the entries of attributeKeys_, so callers can address one attribute
     * without indexing the array.
     */
    val grabHandleCollisionWidthsId: Int = R.id.isdk_panel_grab_handle_grab_handle_collision_widths

    val resizeCornerCollisionSizesId: Int = R.id.isdk_panel_grab_handle_resize_corner_collision_sizes

    val resizeCornerCollisionInsetId: Int = R.id.isdk_panel_grab_handle_resize_corner_collision_inset

    val outsetId: Int = R.id.isdk_panel_grab_handle_outset

    val zOffsetId: Int = R.id.isdk_panel_grab_handle_z_offset

    val colorId: Int = R.id.isdk_panel_grab_handle_color

    val scaleFactorId: Int = R.id.isdk_panel_grab_handle_scale_factor

    /**
     * Each data object is built on the same resource id as the matching delegate, which ties it to
     * that attribute.
     */
    val grabHandleCollisionWidthsData: Vector4AttributeData = Vector4AttributeData(R.id.isdk_panel_grab_handle_grab_handle_collision_widths)

    val resizeCornerCollisionSizesData: Vector4AttributeData = Vector4AttributeData(R.id.isdk_panel_grab_handle_resize_corner_collision_sizes)

    val resizeCornerCollisionInsetData: FloatAttributeData = FloatAttributeData(R.id.isdk_panel_grab_handle_resize_corner_collision_inset)

    val outsetData: Vector4AttributeData = Vector4AttributeData(R.id.isdk_panel_grab_handle_outset)

    val zOffsetData: FloatAttributeData = FloatAttributeData(R.id.isdk_panel_grab_handle_z_offset)

    val colorData: Vector4AttributeData = Vector4AttributeData(R.id.isdk_panel_grab_handle_color)

    val scaleFactorData: Vector2AttributeData = Vector2AttributeData(R.id.isdk_panel_grab_handle_scale_factor)
  }

  /**
   * Returns the companion id, so every instance reports one type regardless of its attribute
   * values.
   */
  override fun typeID(): Int = id

  /**
   * The delegate takes the attribute name, its id, this component as owner, and the constructor
   * argument as its initial value. The same pattern repeats for each property below.
   */
  var grabHandleCollisionWidths: Vector4 by Vector4Attribute("grabHandleCollisionWidths", R.id.isdk_panel_grab_handle_grab_handle_collision_widths, this, grabHandleCollisionWidths)

  var resizeCornerCollisionSizes: Vector4 by Vector4Attribute("resizeCornerCollisionSizes", R.id.isdk_panel_grab_handle_resize_corner_collision_sizes, this, resizeCornerCollisionSizes)

  var resizeCornerCollisionInset: Float by FloatAttribute("resizeCornerCollisionInset", R.id.isdk_panel_grab_handle_resize_corner_collision_inset, this, resizeCornerCollisionInset)

  var outset: Vector4 by Vector4Attribute("outset", R.id.isdk_panel_grab_handle_outset, this, outset)

  var zOffset: Float by FloatAttribute("zOffset", R.id.isdk_panel_grab_handle_z_offset, this, zOffset)

  var color: Vector4 by Vector4Attribute("color", R.id.isdk_panel_grab_handle_color, this, color)

  /**
   * A Vector2 is created from one float here by default, which gives a scale of 1.0f.
   */
  var scaleFactor: Vector2 by Vector2Attribute("scaleFactor", R.id.isdk_panel_grab_handle_scale_factor, this, scaleFactor)
}
