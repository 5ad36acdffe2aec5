/*
 * Defines a panel-resize component whose nine settings are kept in typed attributes instead of
 * plain fields. The settings are an on/off switch, resize mode, minimum and maximum size,
 * aspect-ratio lock, sensitivity, a smoothing switch, smoothing decay and the active corner. Each
 * property is a delegate bound to an integer resource-id key. The companion object publishes the
 * same nine keys as parallel key and primitive-type arrays, a name-to-key map, a
 * key-to-type-and-name map and an enum-class lookup. All of these tables must stay in step with
 * each other and with the delegates when an attribute is added, removed or reordered.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.BooleanAttributeData
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.EnumAttributeData
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector2Attribute
import com.meta.spatial.core.Vector2AttributeData
import com.lorletix.horizonmediaplayer.R

/**
 * The constructor parameters only seed the attribute delegates below, and after construction all
 * reads and writes go through the delegated properties. The defaults give an enabled component in
 * Simple mode, sized between Vector2(0.3f) and Vector2(1.5f), with aspect ratio kept, sensitivity
 * 1, smoothing on with coefficient 15 and no active corner.
 */
class IsdkPanelResize(
    enabled: Boolean = true,
    resizeMode: ResizeMode = ResizeMode.Simple,
    minDimensions: Vector2 = Vector2(0.3f),
    maxDimensions: Vector2 = Vector2(1.5f),
    preserveAspectRatio: Boolean = true,
    resizeSensitivity: Float = 1f,
    smoothingEnabled: Boolean = true,
    smoothingDecayCoefficient: Float = 15f,
    activeResizeCorner: ResizeCornerState = ResizeCornerState.NONE,
) : ComponentBase() {
  override var cachable: Boolean = A00

  /**
   * Each delegate gets the attribute's string name, its resource-id key, the owning component and
   * a starting value. The string must equal this key's entry in keyStringToKeyIntMap_, so that a
   * lookup by name finds the same key.
   */
  var enabled: Boolean by BooleanAttribute("enabled", R.id.isdk_panel_resize_enabled, this, enabled)
  /**
   * Enum attributes also take the enum's Class, which must be the same class listed for this key
   * in enumClassesMap_.
   */
  var resizeMode: ResizeMode by EnumAttribute(
      "resizeMode",
      R.id.isdk_panel_resize_resize_mode,
      this,
      ResizeMode::class.java,
      resizeMode,
  )
  var minDimensions: Vector2 by Vector2Attribute("minDimensions", R.id.isdk_panel_resize_min_dimensions, this, minDimensions)
  var maxDimensions: Vector2 by Vector2Attribute("maxDimensions", R.id.isdk_panel_resize_max_dimensions, this, maxDimensions)
  var preserveAspectRatio: Boolean by BooleanAttribute(
      "preserveAspectRatio",
      R.id.isdk_panel_resize_preserve_aspect_ratio,
      this,
      preserveAspectRatio,
  )
  var resizeSensitivity: Float by FloatAttribute("resizeSensitivity", R.id.isdk_panel_resize_resize_sensitivity, this, resizeSensitivity)
  var smoothingEnabled: Boolean by BooleanAttribute("smoothingEnabled", R.id.isdk_panel_resize_smoothing_enabled, this, smoothingEnabled)
  var smoothingDecayCoefficient: Float by FloatAttribute(
      "smoothingDecayCoefficient",
      R.id.isdk_panel_resize_smoothing_decay_coefficient,
      this,
      smoothingDecayCoefficient,
  )
  /**
   * This attribute holds a runtime state rather than a setting, and it starts as NONE.
   */
  var activeResizeCorner: ResizeCornerState by EnumAttribute(
      "activeResizeCorner",
      R.id.isdk_panel_resize_active_resize_corner,
      this,
      ResizeCornerState::class.java,
      activeResizeCorner,
  )

  /**
   * Returns the companion's id, so every instance reports the same type key.
   */
  override fun typeID(): Int {
    return id
  }

  override fun companion(): ComponentCompanion {
    return Companion
  }

  /**
   * Returns the same Companion as companion(), so the two calls always agree.
   */
  override fun companionUnsafe(): ComponentCompanion {
    return Companion
  }

  companion object : ComponentCompanion {
    override val id = R.id.isdk_panel_resize_class

    // Per-primitive attribute counts
    val attributeTypeCounts_ = intArrayOf(5, 0, 6, 0)
    /**
     * attributeKeys_ and attributeTypes_ are parallel arrays, where position i in one describes
     * the key at position i in the other. For example, index 2 pairs minDimensions with VECTOR2,
     * and index 5 pairs resizeSensitivity with FLOAT. Reordering one array without the other
     * mismatches keys and types.
     */
    val attributeKeys_ =
        intArrayOf(
            R.id.isdk_panel_resize_enabled,
            R.id.isdk_panel_resize_resize_mode,
            R.id.isdk_panel_resize_min_dimensions,
            R.id.isdk_panel_resize_max_dimensions,
            R.id.isdk_panel_resize_preserve_aspect_ratio,
            R.id.isdk_panel_resize_resize_sensitivity,
            R.id.isdk_panel_resize_smoothing_enabled,
            R.id.isdk_panel_resize_smoothing_decay_coefficient,
            R.id.isdk_panel_resize_active_resize_corner,
        )
    // Booleans and enums are stored as INT primitives
    val attributeTypes_ =
        intArrayOf(
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.VECTOR2.ordinal,
            AttributePrimitive.VECTOR2.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.FLOAT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.FLOAT.ordinal,
            AttributePrimitive.INT.ordinal,
        )
    /**
     * Only the two enum-typed keys appear here. The three boolean keys are also stored as INT but
     * have no entry, so a lookup for them returns null.
     */
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf(
            R.id.isdk_panel_resize_resize_mode to ResizeMode::class.java,
            R.id.isdk_panel_resize_active_resize_corner to ResizeCornerState::class.java,
        )
    /**
     * Keys are matched case-sensitively, so "ResizeMode" would not find "resizeMode".
     */
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "enabled" to R.id.isdk_panel_resize_enabled,
            "resizeMode" to R.id.isdk_panel_resize_resize_mode,
            "minDimensions" to R.id.isdk_panel_resize_min_dimensions,
            "maxDimensions" to R.id.isdk_panel_resize_max_dimensions,
            "preserveAspectRatio" to R.id.isdk_panel_resize_preserve_aspect_ratio,
            "resizeSensitivity" to R.id.isdk_panel_resize_resize_sensitivity,
            "smoothingEnabled" to R.id.isdk_panel_resize_smoothing_enabled,
            "smoothingDecayCoefficient" to R.id.isdk_panel_resize_smoothing_decay_coefficient,
            "activeResizeCorner" to R.id.isdk_panel_resize_active_resize_corner,
        )
    /**
     * The type in each pair must agree with attributeTypes_ for the same key. For example,
     * preserveAspectRatio is INT in both, and maxDimensions is VECTOR2 in both.
     */
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.isdk_panel_resize_enabled to Pair(RegisteredAttributeType.INT, "enabled"),
            R.id.isdk_panel_resize_resize_mode to Pair(RegisteredAttributeType.INT, "resizeMode"),
            R.id.isdk_panel_resize_min_dimensions to Pair(RegisteredAttributeType.VECTOR2, "minDimensions"),
            R.id.isdk_panel_resize_max_dimensions to Pair(RegisteredAttributeType.VECTOR2, "maxDimensions"),
            R.id.isdk_panel_resize_preserve_aspect_ratio to Pair(RegisteredAttributeType.INT, "preserveAspectRatio"),
            R.id.isdk_panel_resize_resize_sensitivity to Pair(RegisteredAttributeType.FLOAT, "resizeSensitivity"),
            R.id.isdk_panel_resize_smoothing_enabled to Pair(RegisteredAttributeType.INT, "smoothingEnabled"),
            R.id.isdk_panel_resize_smoothing_decay_coefficient to
                Pair(RegisteredAttributeType.FLOAT, "smoothingDecayCoefficient"),
            R.id.isdk_panel_resize_active_resize_corner to Pair(RegisteredAttributeType.INT, "activeResizeCorner"),
        )
    /**
     * Calls the constructor with no arguments, so the new instance carries every default from the
     * constructor.
     */
    override val createDefaultInstance: () -> IsdkPanelResize = { IsdkPanelResize() }

    /**
     * These aliases repeat the resource ids of the keys above, for callers that refer to a single
     * attribute by name.
     */
    val enabledId = R.id.isdk_panel_resize_enabled
    val resizeModeId = R.id.isdk_panel_resize_resize_mode
    val minDimensionsId = R.id.isdk_panel_resize_min_dimensions
    val maxDimensionsId = R.id.isdk_panel_resize_max_dimensions
    val preserveAspectRatioId = R.id.isdk_panel_resize_preserve_aspect_ratio
    val resizeSensitivityId = R.id.isdk_panel_resize_resize_sensitivity
    val smoothingEnabledId = R.id.isdk_panel_resize_smoothing_enabled
    val smoothingDecayCoefficientId = R.id.isdk_panel_resize_smoothing_decay_coefficient
    val activeResizeCornerId = R.id.isdk_panel_resize_active_resize_corner

    /**
     * Each data object wraps one key in the class that matches its delegate: boolean, enum,
     * Vector2 or float.
     */
    val enabledData = BooleanAttributeData(R.id.isdk_panel_resize_enabled)
    val resizeModeData = EnumAttributeData(R.id.isdk_panel_resize_resize_mode)
    val minDimensionsData = Vector2AttributeData(R.id.isdk_panel_resize_min_dimensions)
    val maxDimensionsData = Vector2AttributeData(R.id.isdk_panel_resize_max_dimensions)
    val preserveAspectRatioData = BooleanAttributeData(R.id.isdk_panel_resize_preserve_aspect_ratio)
    val resizeSensitivityData = FloatAttributeData(R.id.isdk_panel_resize_resize_sensitivity)
    val smoothingEnabledData = BooleanAttributeData(R.id.isdk_panel_resize_smoothing_enabled)
    val smoothingDecayCoefficientData = FloatAttributeData(R.id.isdk_panel_resize_smoothing_decay_coefficient)
    val activeResizeCornerData = EnumAttributeData(R.id.isdk_panel_resize_active_resize_corner)

    override fun attributeKeys(): IntArray {
      return attributeKeys_
    }

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> {
      return attrMetaData_
    }

    /**
     * Returning true signals that attributeTypeCounts() is available to callers.
     */
    override fun attributeTypeCountAvailable(): Boolean {
      return true
    }

    override fun attributeTypeCounts(): IntArray {
      return attributeTypeCounts_
    }

    override fun attributeTypes(): IntArray {
      return attributeTypes_
    }

    /**
     * Returns an empty array, so this component names no dependents.
     */
    override fun dependents(): Array<Int> {
      return arrayOf()
    }

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> {
      return enumClassesMap_
    }

    /**
     * Returns null for any name not in keyStringToKeyIntMap_, such as a misspelled or differently
     * cased attribute name.
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? {
      return keyStringToKeyIntMap_[keyString]
    }
  }
}
