/*
 * Defines a component that holds grab constraints: an integer bit mask of locks, four Vector2
 * ranges for scale, vertical, depth and lateral, and a grabber count. Each public property reads
 * and writes through a private IntAttribute or Vector2Attribute. Each attribute is built with its
 * name, its resource id, this instance and the constructor value. The companion publishes parallel
 * tables, keyed by the same resource ids, that describe each attribute's key, primitive type and
 * name, and it can build a default instance. LockFlags wraps lockFlagsValue so callers can combine
 * and test lock bits.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.IntAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector2Attribute
import com.meta.spatial.core.Vector2AttributeData
import com.lorletix.horizonmediaplayer.R
import kotlin.reflect.KProperty

/**
 * Each Vector2 range defaults to -3.4028235E38f and 3.4028235E38f, the largest finite Float
 * magnitude at both ends; lock flags default to 0 and maxGrabbers to 1.
 */
public class IsdkGrabConstraints(
  lockFlagsValue: Int = 0,
  scaleMinMax: Vector2 = Vector2(-3.4028235E38f, 3.4028235E38f),
  verticalMinMax: Vector2 = Vector2(-3.4028235E38f, 3.4028235E38f),
  depthMinMax: Vector2 = Vector2(-3.4028235E38f, 3.4028235E38f),
  lateralMinMax: Vector2 = Vector2(-3.4028235E38f, 3.4028235E38f),
  maxGrabbers: Int = 1,
) : ComponentBase() {
  override var cachable: Boolean = A00

  public companion object : ComponentCompanion {
    /**
     * The 2 equals the number of INT entries in attributeTypes_, and 8 is twice its four VECTOR2
     * entries.
     */
    public val attributeTypeCounts_: IntArray = intArrayOf(2, 0, 8, 0)

    /**
     * Matched by index with attributeTypes_: the key at each position has the primitive type at
     * the same position, so the two arrays must be reordered together.
     */
    public val attributeKeys_: IntArray = intArrayOf(
      R.id.isdk_grab_constraints_lock_flags_value,
      R.id.isdk_grab_constraints_scale_min_max,
      R.id.isdk_grab_constraints_vertical_min_max,
      R.id.isdk_grab_constraints_depth_min_max,
      R.id.isdk_grab_constraints_lateral_min_max,
      R.id.isdk_grab_constraints_max_grabbers
    )

    public val attributeTypes_: IntArray = intArrayOf(
      AttributePrimitive.INT.ordinal,
      AttributePrimitive.VECTOR2.ordinal,
      AttributePrimitive.VECTOR2.ordinal,
      AttributePrimitive.VECTOR2.ordinal,
      AttributePrimitive.VECTOR2.ordinal,
      AttributePrimitive.INT.ordinal
    )

    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = emptyMap()

    /**
     * Maps the names passed to the attribute constructors below to their resource ids;
     * keyStringToKeyIntMap returns null for any name not listed here.
     */
    public val keyStringToKeyIntMap_: Map<String, Int> = mapOf(
      "lockFlagsValue" to R.id.isdk_grab_constraints_lock_flags_value,
      "scaleMinMax" to R.id.isdk_grab_constraints_scale_min_max,
      "verticalMinMax" to R.id.isdk_grab_constraints_vertical_min_max,
      "depthMinMax" to R.id.isdk_grab_constraints_depth_min_max,
      "lateralMinMax" to R.id.isdk_grab_constraints_lateral_min_max,
      "maxGrabbers" to R.id.isdk_grab_constraints_max_grabbers
    )

    /**
     * Gives the registered type and name string for each resource id; the names match those passed
     * to each attribute and the keys of keyStringToKeyIntMap_.
     */
    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> = mapOf(
      R.id.isdk_grab_constraints_lock_flags_value to (RegisteredAttributeType.INT to "lockFlagsValue"),
      R.id.isdk_grab_constraints_scale_min_max to (RegisteredAttributeType.VECTOR2 to "scaleMinMax"),
      R.id.isdk_grab_constraints_vertical_min_max to (RegisteredAttributeType.VECTOR2 to "verticalMinMax"),
      R.id.isdk_grab_constraints_depth_min_max to (RegisteredAttributeType.VECTOR2 to "depthMinMax"),
      R.id.isdk_grab_constraints_lateral_min_max to (RegisteredAttributeType.VECTOR2 to "lateralMinMax"),
      R.id.isdk_grab_constraints_max_grabbers to (RegisteredAttributeType.INT to "maxGrabbers")
    )

    /**
     * Uses every constructor default, so the new instance has lockFlagsValue 0, maxGrabbers 1 and
     * full-range Vector2 limits.
     */
    override val createDefaultInstance: () -> IsdkGrabConstraints = { IsdkGrabConstraints() }

    override val id: Int = R.id.isdk_grab_constraints_class

    public val lockFlagsValueId: Int = R.id.isdk_grab_constraints_lock_flags_value

    public val scaleMinMaxId: Int = R.id.isdk_grab_constraints_scale_min_max

    public val verticalMinMaxId: Int = R.id.isdk_grab_constraints_vertical_min_max

    public val depthMinMaxId: Int = R.id.isdk_grab_constraints_depth_min_max

    public val lateralMinMaxId: Int = R.id.isdk_grab_constraints_lateral_min_max

    public val maxGrabbersId: Int = R.id.isdk_grab_constraints_max_grabbers

    /**
     * Each ...Data object below is built from the same resource id as the matching entry in
     * attributeKeys_.
     */
    public val lockFlagsValueData: IntAttributeData =
        IntAttributeData(R.id.isdk_grab_constraints_lock_flags_value)

    public val scaleMinMaxData: Vector2AttributeData =
        Vector2AttributeData(R.id.isdk_grab_constraints_scale_min_max)

    public val verticalMinMaxData: Vector2AttributeData =
        Vector2AttributeData(R.id.isdk_grab_constraints_vertical_min_max)

    public val depthMinMaxData: Vector2AttributeData =
        Vector2AttributeData(R.id.isdk_grab_constraints_depth_min_max)

    public val lateralMinMaxData: Vector2AttributeData =
        Vector2AttributeData(R.id.isdk_grab_constraints_lateral_min_max)

    public val maxGrabbersData: IntAttributeData =
        IntAttributeData(R.id.isdk_grab_constraints_max_grabbers)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }

  /**
   * The constructor argument lockFlagsValue only seeds this attribute; after construction the
   * value lives behind the attribute, not in the parameter.
   */
  private val lockFlagsValueAttribute: IntAttribute =
      IntAttribute("lockFlagsValue", R.id.isdk_grab_constraints_lock_flags_value,
      this, lockFlagsValue)

  /**
   * The getter and setter hand this and the property reference ::lockFlagsValue to the attribute;
   * every property below repeats the same shape with its own attribute.
   */
  public var lockFlagsValue: Int
    get() {
      val lAttr: IntAttribute = lockFlagsValueAttribute
      return lAttr.getValue(this, ::lockFlagsValue)
    }
    set(`value`) {
      val prop: KProperty<*> = ::lockFlagsValue
      val lAttr: IntAttribute = lockFlagsValueAttribute
      lAttr.setValue(this, prop, `value`)
    }

  private val scaleMinMaxAttribute: Vector2Attribute =
      Vector2Attribute("scaleMinMax", R.id.isdk_grab_constraints_scale_min_max,
      this, scaleMinMax)

  public var scaleMinMax: Vector2
    get() {
      val lAttr: Vector2Attribute = scaleMinMaxAttribute
      return lAttr.getValue(this, ::scaleMinMax)
    }
    set(`value`) {
      val prop: KProperty<*> = ::scaleMinMax
      val lAttr: Vector2Attribute = scaleMinMaxAttribute
      lAttr.setValue(this, prop, `value`)
    }

  private val verticalMinMaxAttribute: Vector2Attribute =
      Vector2Attribute("verticalMinMax", R.id.isdk_grab_constraints_vertical_min_max,
      this, verticalMinMax)

  public var verticalMinMax: Vector2
    get() {
      val lAttr: Vector2Attribute = verticalMinMaxAttribute
      return lAttr.getValue(this, ::verticalMinMax)
    }
    set(`value`) {
      val prop: KProperty<*> = ::verticalMinMax
      val lAttr: Vector2Attribute = verticalMinMaxAttribute
      lAttr.setValue(this, prop, `value`)
    }

  private val depthMinMaxAttribute: Vector2Attribute =
      Vector2Attribute("depthMinMax", R.id.isdk_grab_constraints_depth_min_max,
      this, depthMinMax)

  public var depthMinMax: Vector2
    get() {
      val lAttr: Vector2Attribute = depthMinMaxAttribute
      return lAttr.getValue(this, ::depthMinMax)
    }
    set(`value`) {
      val prop: KProperty<*> = ::depthMinMax
      val lAttr: Vector2Attribute = depthMinMaxAttribute
      lAttr.setValue(this, prop, `value`)
    }

  private val lateralMinMaxAttribute: Vector2Attribute =
      Vector2Attribute("lateralMinMax", R.id.isdk_grab_constraints_lateral_min_max,
      this, lateralMinMax)

  public var lateralMinMax: Vector2
    get() {
      val lAttr: Vector2Attribute = lateralMinMaxAttribute
      return lAttr.getValue(this, ::lateralMinMax)
    }
    set(`value`) {
      val prop: KProperty<*> = ::lateralMinMax
      val lAttr: Vector2Attribute = lateralMinMaxAttribute
      lAttr.setValue(this, prop, `value`)
    }

  private val maxGrabbersAttribute: IntAttribute =
      IntAttribute("maxGrabbers", R.id.isdk_grab_constraints_max_grabbers,
      this, maxGrabbers)

  public var maxGrabbers: Int
    get() {
      val lAttr: IntAttribute = maxGrabbersAttribute
      return lAttr.getValue(this, ::maxGrabbers)
    }
    set(`value`) {
      val prop: KProperty<*> = ::maxGrabbers
      val lAttr: IntAttribute = maxGrabbersAttribute
      lAttr.setValue(this, prop, `value`)
    }

  /**
   * Has no storage of its own: each read wraps the current lockFlagsValue in a new LockFlags, and
   * each write stores only its value, so assigning SCALE.or(ROTATION) stores 1 or 4 = 5.
   */
  public var lockFlags: LockFlags
    get() {
      val `value`: Int = lockFlagsValue
      return LockFlags(`value`)
    }
    set(`value`) {
      lockFlagsValue = `value`.`value`
    }

  /**
   * LockFlags does not override equals, so == compares instances: LockFlags(2) == POSITION is
   * false, and callers should compare value or use contains.
   */
  public class LockFlags(
    public val `value`: Int,
  ) {
    /**
     * Returns true when any bit is shared, not only when all are. LockFlags(3).contains(ALL)
     * computes 3 and 7 = 3, which is true. x.contains(NONE) computes x and 0 = 0, which is false.
     */
    public fun contains(flag: LockFlags): Boolean = (`value` and flag.`value`) != 0

    /**
     * Returns the union of bits in a new instance, for example POSITION.or(ROTATION) is 2 or 4 =
     * 6.
     */
    public fun or(other: LockFlags): LockFlags = LockFlags(`value` or other.`value`)

    public companion object {
      public val NONE: LockFlags = LockFlags(0)

      public val SCALE: LockFlags = LockFlags(1)

      public val POSITION: LockFlags = LockFlags(2)

      public val ROTATION: LockFlags = LockFlags(4)

      // 7 is 1 or 2 or 4, the union of the three single-bit flags above.
      public val ALL: LockFlags = LockFlags(7)

      // Performs no range check: any Int, such as 8, is wrapped unchanged.
      public fun valueOf(`value`: Int): LockFlags = LockFlags(`value`)
    }
  }

  /**
   * Both companion accessors return the same Companion object, and typeID returns that object's
   * id.
   */
  public override fun companion(): ComponentCompanion = Companion

  public override fun companionUnsafe(): ComponentCompanion = Companion

  public override fun typeID(): Int = Companion.id
}
