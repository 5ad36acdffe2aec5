/*
 * Declares the light component: nine typed fields, each bound to a numbered attribute slot of the
 * Component base, plus companion tables that describe the same nine attributes by id, storage
 * type, property type and name. Slot n in the init block matches entry n in attributeIds,
 * attributeTypes and attributeNames, so adding or reordering an attribute means changing all of
 * them together. The enum type and both booleans are stored as int attributes, and enumClasses
 * lets the type slot be read back as LightType.
 */
package com.meta.spatial.toolkit

import common.Component
import common.ComponentCompanion
import common.ComponentFactoryType
import common.PropertyType
import common.ArrayUtils
import common.AttributeType
import common.AttributeTypeIds
import common.PairFactory
import common.PropertyEntries
import common.MapFactory
import common.EnumTypeMaps
import common.InstancePools
import common.EnumField
import common.Vector3Field
import common.FloatField
import common.BoolField
import com.meta.spatial.core.Vector3
import com.lorletix.horizonmediaplayer.R

/**
 * Defaults give a white point light of intensity 1 and range 10 pointing straight down, with the
 * outer angle of 45 larger than the inner angle of 30.
 */
public class Light(
    type: LightType = LightType.POINT,
    color: Vector3 = ArrayUtils.uniformVector(1.0f),
    intensity: Float = 1.0f,
    range: Float = 10.0f,
    direction: Vector3 = Vector3(0.0f, -1.0f, 0.0f),
    spotOuterAngle: Float = 45.0f,
    spotInnerAngle: Float = 30.0f,
    castsShadow: Boolean = false,
    enabled: Boolean = true
) : Component() {
  public val typeField: EnumField<LightType>

  public val intensityField: FloatField

  public val rangeField: FloatField

  public val spotInnerAngleField: FloatField

  public val spotOuterAngleField: FloatField

  public val colorField: Vector3Field

  public val directionField: Vector3Field

  public val enabledField: BoolField

  public val castsShadowField: BoolField

  init {
    // Room for nine attributes is reserved before any field is attached to a slot.
    reserveAttributes(9)
    // Fields are built in slot order 0 to 8, not in declaration order. The trailing number is the
    // slot index; BoolField takes it before the value, whereas EnumField, Vector3Field and
    // FloatField take it last.
    this.typeField = EnumField(this, LightType::class.java, type, 0)
    this.colorField = Vector3Field(this, color, 1)
    this.intensityField = FloatField(this, intensity, 2)
    this.rangeField = FloatField(this, range, 3)
    this.directionField = Vector3Field(this, direction, 4)
    this.spotOuterAngleField = FloatField(this, spotOuterAngle, 5)
    this.spotInnerAngleField = FloatField(this, spotInnerAngle, 6)
    this.castsShadowField = BoolField(this, 7, castsShadow)
    this.enabledField = BoolField(this, 8, enabled)
  }

  override fun companion(): ComponentCompanion = Companion

  /**
   * The type id is the companion's id, so every Light instance reports the same value.
   */
  override fun typeID(): Int = id

  public companion object : ComponentCompanion {
    @JvmField public val id: Int = R.id.light_class

    @JvmField public val castsShadowId: Int = R.id.light_casts_shadow

    @JvmField public val directionId: Int = R.id.light_direction

    @JvmField public val enabledId: Int = R.id.light_enabled

    @JvmField public val colorId: Int = R.id.light_color

    @JvmField public val typeId: Int = R.id.light_type

    @JvmField public val intensityId: Int = R.id.light_intensity

    @JvmField public val spotOuterAngleId: Int = R.id.light_spot_outer_angle

    @JvmField public val rangeId: Int = R.id.light_range

    @JvmField public val spotInnerAngleId: Int = R.id.light_spot_inner_angle

    /**
     * The first three entries equal counts taken from attributeTypes. There are 3 int-typed
     * attributes (type, castsShadow, enabled), there is no entity attribute, and 10 equals four
     * floats plus two three-component vectors.
     */
    @JvmField public val storageSizes: IntArray = intArrayOf(3, 0, 10, 0)

    @JvmField public val attributeIds: IntArray = intArrayOf(
        R.id.light_type,
        R.id.light_color,
        R.id.light_intensity,
        R.id.light_range,
        R.id.light_direction,
        R.id.light_spot_outer_angle,
        R.id.light_spot_inner_angle,
        R.id.light_casts_shadow,
        R.id.light_enabled
    )

    /**
     * Index i describes slot i. The enum slot and both boolean slots use the int ordinal rather
     * than a dedicated type.
     */
    @JvmField public val attributeTypes: IntArray = intArrayOf(
        AttributeTypeIds.intOrdinal(),
        AttributeType.VECTOR3.ordinal,
        AttributeType.FLOAT.ordinal,
        AttributeType.FLOAT.ordinal,
        AttributeType.VECTOR3.ordinal,
        AttributeType.FLOAT.ordinal,
        AttributeType.FLOAT.ordinal,
        AttributeTypeIds.intOrdinal(),
        AttributeTypeIds.intOrdinal()
    )

    /**
     * Only the type slot maps back to an enum class, so only that int value is read as a
     * LightType.
     */
    @JvmField public val enumClasses: Map<Int, Class<out Enum<*>>> =
        EnumTypeMaps.singleton(R.id.light_type, LightType::class.java)

    @JvmField public val attributeIdsByName: Map<String, Int> =
        MapFactory.mapOfPairs(
            arrayOf(
                PairFactory.pairOf("type", R.id.light_type),
                PairFactory.pairOf("color", R.id.light_color),
                PairFactory.pairOf("intensity", R.id.light_intensity),
                PairFactory.pairOf("range", R.id.light_range),
                PairFactory.pairOf("direction", R.id.light_direction),
                PairFactory.pairOf("spotOuterAngle", R.id.light_spot_outer_angle),
                PairFactory.pairOf("spotInnerAngle", R.id.light_spot_inner_angle),
                PairFactory.pairOf("castsShadow", R.id.light_casts_shadow),
                PairFactory.pairOf("enabled", R.id.light_enabled)
            )
        )

    /**
     * This table names the two flags BOOLEAN and the enum INT, while attributeTypes stores all
     * three as int.
     */
    @JvmField public val attributesById: Map<Int, Pair<PropertyType, String>> =
        MapFactory.mapOfPairs(
            arrayOf(
                PropertyEntries.propertyEntry(PropertyType.INT, "type", R.id.light_type),
                PropertyEntries.propertyEntry(PropertyType.VECTOR3, "color", R.id.light_color),
                PropertyEntries.propertyEntry(PropertyType.FLOAT, "intensity", R.id.light_intensity),
                PropertyEntries.propertyEntry(PropertyType.FLOAT, "range", R.id.light_range),
                PropertyEntries.propertyEntry(PropertyType.VECTOR3, "direction", R.id.light_direction),
                PropertyEntries.propertyEntry(PropertyType.FLOAT, "spotOuterAngle", R.id.light_spot_outer_angle),
                PropertyEntries.propertyEntry(PropertyType.FLOAT, "spotInnerAngle", R.id.light_spot_inner_angle),
                PropertyEntries.propertyEntry(PropertyType.BOOLEAN, "castsShadow", R.id.light_casts_shadow),
                PropertyEntries.propertyEntry(PropertyType.BOOLEAN, "enabled", R.id.light_enabled)
            )
        )

    /**
     * Names follow slot order and must match the keys of attributeIdsByName.
     */
    @JvmField public val attributeNames: Array<String> = arrayOf(
        "type",
        "color",
        "intensity",
        "range",
        "direction",
        "spotOuterAngle",
        "spotInnerAngle",
        "castsShadow",
        "enabled"
    )

    @JvmField public val instanceFactory: ComponentFactoryType<Light> = InstancePools.factoryFor(24)
  }
}
