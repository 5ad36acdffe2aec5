/*
 * Declares a component that stores eight settings for following a target entity: the entity, a
 * pose offset, a minimum and maximum angle, a follow type, a tolerance, a speed and an on/off
 * flag. Each setting lives in an attribute object built with a string name and an integer resource
 * key, and the public properties read and write through those objects instead of plain fields. The
 * companion object describes the same eight keys in parallel tables of keys, primitive types,
 * names and descriptors, so the entries at one index in attributeKeys_ and attributeTypes_
 * describe the same setting. Adding or removing a setting means editing the constructor, its
 * attribute, its property and every companion table together.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.BooleanAttributeData
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityAttribute
import com.meta.spatial.core.EntityAttributeData
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.EnumAttributeData
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.Pose
import com.meta.spatial.core.PoseAttribute
import com.meta.spatial.core.PoseAttributeData
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/** Followable component */
public class Followable(
    target: Entity = Entity.nullEntity(),
    offset: Pose =
        Pose(Vector3(0.0f, 0.0f, 3.0f), Quaternion(0.0f, 0.0f, 1.0f, 0.0f)),
    minAngle: Float = -90.0f,
    maxAngle: Float = 90.0f,
    type: FollowableType = FollowableType.FACE,
    tolerance: Float = 0.2f,
    speed: Float = 1.0f,
    active: Boolean = true
) : ComponentBase() {

  /**
   * The name string must match this key's entry in keyStringToKeyIntMap_, and the resource key
   * must appear in attributeKeys_; target falls back to Entity.nullEntity() when no entity is
   * passed.
   */
  private val targetAttribute: EntityAttribute =
      EntityAttribute("target", R.id.followable_target, this, target)

  private val offsetAttribute: PoseAttribute =
      PoseAttribute("offset", R.id.followable_offset, this, offset)

  /**
   * The minAngle, maxAngle, tolerance, speed and active attributes are internal rather than
   * private, so other code in the module can reach them without going through the property
   * accessors.
   */
  internal val minAngleAttribute: FloatAttribute =
      FloatAttribute("minAngle", R.id.followable_min_angle, this, minAngle)

  internal val maxAngleAttribute: FloatAttribute =
      FloatAttribute("maxAngle", R.id.followable_max_angle, this, maxAngle)

  /**
   * Takes FollowableType::class.java along with the default value; the companion lists the same
   * class for this key in enumClassesMap_, and attributeTypes_ types the key as INT.
   */
  private val typeAttribute: EnumAttribute<FollowableType> =
      EnumAttribute("type", R.id.followable_type, this, FollowableType::class.java, type)

  internal val toleranceAttribute: FloatAttribute =
      FloatAttribute("tolerance", R.id.followable_tolerance, this, tolerance)

  internal val speedAttribute: FloatAttribute =
      FloatAttribute("speed", R.id.followable_speed, this, speed)

  internal val activeAttribute: BooleanAttribute =
      BooleanAttribute("active", R.id.followable_active, this, active)

  /**
   * Starts from the core defaultCachable value; because it is a var, each instance can change it.
   */
  public override var cachable: Boolean = defaultCachable

  /**
   * Returns the same key as Companion.id, and the two must stay equal.
   */
  override fun typeID(): Int = R.id.followable_class

  override fun companion(): ComponentCompanion = Companion

  /**
   * Returns the same Companion as companion().
   */
  override fun companionUnsafe(): ComponentCompanion = Companion

  /**
   * The target and offset getters call the recycled and old checks on their attribute before
   * reading. The other properties read through getValue with a property reference instead.
   */
  public var target: Entity
    get() {
      (targetAttribute).checkIfComponentIsRecycled()
      (targetAttribute).checkIfComponentIsOld()
      return targetAttribute.value
    }
    set(`value`) {
      targetAttribute.setValue(this, Followable::target, `value`)
    }

  public var offset: Pose
    get() {
      (offsetAttribute).checkIfComponentIsRecycled()
      (offsetAttribute).checkIfComponentIsOld()
      // Returns the attribute's watchedPose rather than a plain value field.
      return offsetAttribute.watchedPose
    }
    set(`value`) {
      offsetAttribute.setValue(this, Followable::offset, `value`)
    }

  /**
   * With the constructor defaults, minAngle is -90.0f and maxAngle is 90.0f.
   */
  public var minAngle: Float
    get() = (minAngleAttribute).getValue(this, Followable::minAngle)
    set(`value`) {
      (minAngleAttribute).setValue(this, Followable::minAngle, `value`)
    }

  public var maxAngle: Float
    get() = (maxAngleAttribute).getValue(this, Followable::maxAngle)
    set(`value`) {
      (maxAngleAttribute).setValue(this, Followable::maxAngle, `value`)
    }

  public var type: FollowableType
    get() = (typeAttribute).getValue(this, Followable::type)
    set(`value`) {
      (typeAttribute).setValue(this, Followable::type, `value`)
    }

  public var tolerance: Float
    get() = (toleranceAttribute).getValue(this, Followable::tolerance)
    set(`value`) {
      (toleranceAttribute).setValue(this, Followable::tolerance, `value`)
    }

  public var speed: Float
    get() = (speedAttribute).getValue(this, Followable::speed)
    set(`value`) {
      (speedAttribute).setValue(this, Followable::speed, `value`)
    }

  public var active: Boolean
    get() = (activeAttribute).getValue(this, Followable::active)
    set(`value`) {
      (activeAttribute).setValue(this, Followable::active, `value`)
    }

  public companion object : ComponentCompanion {
    override val id: Int = R.id.followable_class

    override fun attributeKeys(): IntArray = attributeKeys_

    /**
     * Lists no other component as a dependent.
     */
    override fun dependents(): Array<Int> = arrayOf()

    /**
     * Returns null for any name that is not one of the eight keys; for example, "Target" with a
     * capital T is not found.
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = (keyStringToKeyIntMap_)[keyString]

    override fun attributeTypes(): IntArray = attributeTypes_

    /**
     * Returning true tells callers that attributeTypeCounts() holds data they can use.
     */
    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    /**
     * This order sets the index order shared with attributeTypes_. For example, index 4 is
     * followable_type, which pairs with INT, and index 7 is followable_active, which also pairs
     * with INT.
     */
    public val attributeKeys_: IntArray = intArrayOf(
      R.id.followable_target,
      R.id.followable_offset,
      R.id.followable_min_angle,
      R.id.followable_max_angle,
      R.id.followable_type,
      R.id.followable_tolerance,
      R.id.followable_speed,
      R.id.followable_active)

    // Enum and boolean attributes are stored as integers.
    public val attributeTypes_: IntArray = intArrayOf(
      AttributePrimitive.ENTITY.ordinal,
      AttributePrimitive.POSE.ordinal,
      AttributePrimitive.FLOAT.ordinal,
      AttributePrimitive.FLOAT.ordinal,
      AttributePrimitive.INT.ordinal,
      AttributePrimitive.FLOAT.ordinal,
      AttributePrimitive.FLOAT.ordinal,
      AttributePrimitive.INT.ordinal)

    /**
     * attributeTypeCounts() returns this array unchanged.
     */
    public val attributeTypeCounts_: IntArray = intArrayOf(2, 1, 11, 0)

    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf(R.id.followable_type to FollowableType::class.java)

    /**
     * Maps the name strings used when each attribute is built to their resource keys, so a setting
     * can be found by name.
     */
    public val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
        "target" to R.id.followable_target,
        "offset" to R.id.followable_offset,
        "minAngle" to R.id.followable_min_angle,
        "maxAngle" to R.id.followable_max_angle,
        "type" to R.id.followable_type,
        "tolerance" to R.id.followable_tolerance,
        "speed" to R.id.followable_speed,
        "active" to R.id.followable_active)

    /**
     * Pairs each key with its registered type and name. Here type and active are registered as
     * INT, which matches attributeTypes_.
     */
    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> = mapOf(
        R.id.followable_target to Pair(RegisteredAttributeType.ENTITY, "target"),
        R.id.followable_offset to Pair(RegisteredAttributeType.POSE, "offset"),
        R.id.followable_min_angle to Pair(RegisteredAttributeType.FLOAT, "minAngle"),
        R.id.followable_max_angle to Pair(RegisteredAttributeType.FLOAT, "maxAngle"),
        R.id.followable_type to Pair(RegisteredAttributeType.INT, "type"),
        R.id.followable_tolerance to Pair(RegisteredAttributeType.FLOAT, "tolerance"),
        R.id.followable_speed to Pair(RegisteredAttributeType.FLOAT, "speed"),
        R.id.followable_active to Pair(RegisteredAttributeType.INT, "active"))

    /**
     * Builds an instance from every constructor default: a null-entity target, an offset at (0, 0,
     * 3), angles from -90 to 90, type FACE, tolerance 0.2, speed 1.0 and active set to true.
     */
    override val createDefaultInstance: () -> Followable = { Followable() }

    /**
     * Descriptors keyed by the same resource ids as the instance attributes; they can be used
     * without a component instance.
     */
    public val targetData: EntityAttributeData = EntityAttributeData(R.id.followable_target)

    public val offsetData: PoseAttributeData = PoseAttributeData(R.id.followable_offset)

    public val minAngleData: FloatAttributeData = FloatAttributeData(R.id.followable_min_angle)

    public val maxAngleData: FloatAttributeData = FloatAttributeData(R.id.followable_max_angle)

    public val typeData: EnumAttributeData = EnumAttributeData(R.id.followable_type)

    public val toleranceData: FloatAttributeData = FloatAttributeData(R.id.followable_tolerance)

    public val speedData: FloatAttributeData = FloatAttributeData(R.id.followable_speed)

    public val activeData: BooleanAttributeData = BooleanAttributeData(R.id.followable_active)

    /**
     * Each of these getters returns the same constant as the matching entry in attributeKeys_ on
     * every read.
     */
    public val targetId: Int
      get() = R.id.followable_target

    public val offsetId: Int
      get() = R.id.followable_offset

    public val minAngleId: Int
      get() = R.id.followable_min_angle

    public val maxAngleId: Int
      get() = R.id.followable_max_angle

    public val typeId: Int
      get() = R.id.followable_type

    public val toleranceId: Int
      get() = R.id.followable_tolerance

    public val speedId: Int
      get() = R.id.followable_speed

    public val activeId: Int
      get() = R.id.followable_active
  }
}
