/*
 * Declares a component that describes a light tied to a source panel entity. It has nine fields
 * bound to attribute slots 0 to 8, and companion tables list the same attributes by id, storage
 * type, property type and name. The slot order is source panel, light type, intensity, range,
 * smoothing speed, jitter flag, mip level, enabled flag and GPU sampling flag. Every table follows
 * that order, so all of them must change together. Only the entity field goes through an explicit
 * Component.bindField call; the others receive the component and their slot in their constructors.
 */
package com.meta.spatial.toolkit

import common.Component
import common.ComponentCompanion
import common.ComponentFactoryType
import common.PropertyType
import common.AttributeType
import common.AttributeTypeIds
import common.PairFactory
import common.PropertyEntries
import common.MapFactory
import common.EnumTypeMaps
import common.InstancePools
import common.EnumField
import common.EntityField
import common.FloatField
import common.BoolField
import common.IntField
import com.meta.spatial.core.Entity
import com.lorletix.horizonmediaplayer.R

/**
 * Defaults give a point light of intensity 1 and range 5, with smoothing speed 0.15, jitter on,
 * mip level -1, the light enabled and GPU sampling off. The source panel defaults to Entity.A00().
 */
public class ProjectionLight(
    sourcePanel: Entity = Entity.A00(),
    lightType: LightType = LightType.POINT,
    intensity: Float = 1.0f,
    range: Float = 5.0f,
    smoothingSpeed: Float = 0.15f,
    jitterEnabled: Boolean = true,
    sampleMipLevel: Int = -1,
    enabled: Boolean = true,
    useGpuSampling: Boolean = false
) : Component() {
  public val sourcePanelField: EntityField

  public val lightTypeField: EnumField<LightType>

  public val intensityField: FloatField

  public val rangeField: FloatField

  public val smoothingSpeedField: FloatField

  public val jitterEnabledField: BoolField

  public val sampleMipLevelField: IntField

  public val enabledField: BoolField

  public val useGpuSamplingField: BoolField

  init {
    // Nine slots are reserved before any field is created.
    reserveAttributes(9)
    // The entity field is created empty, given its value, and then registered at slot 0 with
    // bindField. The slot passed to the constructor and the one passed to bindField must stay
    // equal.
    val sourcePanelEntry = EntityField(this, 0)
    sourcePanelEntry.value = sourcePanel
    Component.bindField(this, sourcePanelEntry, 0)
    this.sourcePanelField = sourcePanelEntry
    // The remaining fields fill slots 1 to 8. IntField and BoolField take the slot before the
    // value, while EnumField and FloatField take it after.
    this.lightTypeField = EnumField(this, LightType::class.java, lightType, 1)
    this.intensityField = FloatField(this, intensity, 2)
    this.rangeField = FloatField(this, range, 3)
    this.smoothingSpeedField = FloatField(this, smoothingSpeed, 4)
    this.jitterEnabledField = BoolField(this, 5, jitterEnabled)
    this.sampleMipLevelField = IntField(this, 6, sampleMipLevel)
    this.enabledField = BoolField(this, 7, enabled)
    this.useGpuSamplingField = BoolField(this, 8, useGpuSampling)
  }

  override fun companion(): ComponentCompanion = Companion

  /**
   * Returns the shared companion id, which is the same for every instance.
   */
  override fun typeID(): Int = id

  public companion object : ComponentCompanion {
    @JvmField public val id: Int = R.id.projection_light_class

    @JvmField public val lightTypeId: Int = R.id.projection_light_light_type

    @JvmField public val enabledId: Int = R.id.projection_light_enabled

    @JvmField public val useGpuSamplingId: Int = R.id.projection_light_use_gpu_sampling

    @JvmField public val rangeId: Int = R.id.projection_light_range

    @JvmField public val sourcePanelId: Int = R.id.projection_light_source_panel

    @JvmField public val smoothingSpeedId: Int = R.id.projection_light_smoothing_speed

    @JvmField public val jitterEnabledId: Int = R.id.projection_light_jitter_enabled

    @JvmField public val sampleMipLevelId: Int = R.id.projection_light_sample_mip_level

    @JvmField public val intensityId: Int = R.id.projection_light_intensity

    /**
     * The first three entries equal counts taken from attributeTypes: five int-typed slots (light
     * type, three flags and mip level), one entity slot and three float slots.
     */
    @JvmField public val storageSizes: IntArray = intArrayOf(5, 1, 3, 0)

    @JvmField public val attributeIds: IntArray = intArrayOf(
        R.id.projection_light_source_panel,
        R.id.projection_light_light_type,
        R.id.projection_light_intensity,
        R.id.projection_light_range,
        R.id.projection_light_smoothing_speed,
        R.id.projection_light_jitter_enabled,
        R.id.projection_light_sample_mip_level,
        R.id.projection_light_enabled,
        R.id.projection_light_use_gpu_sampling
    )

    /**
     * The order matches attributeIds. The enum, all three flags and the mip level share the int
     * ordinal.
     */
    @JvmField public val attributeTypes: IntArray = intArrayOf(
        AttributeType.ENTITY.ordinal,
        AttributeTypeIds.intOrdinal(),
        AttributeType.FLOAT.ordinal,
        AttributeType.FLOAT.ordinal,
        AttributeType.FLOAT.ordinal,
        AttributeTypeIds.intOrdinal(),
        AttributeTypeIds.intOrdinal(),
        AttributeTypeIds.intOrdinal(),
        AttributeTypeIds.intOrdinal()
    )

    /**
     * Only the light type slot maps back to an enum class, the same LightType used by the Light
     * component.
     */
    @JvmField public val enumClasses: Map<Int, Class<out Enum<*>>> =
        EnumTypeMaps.singleton(R.id.projection_light_light_type, LightType::class.java)

    /**
     * The enum key here is lightType, whereas Light uses type, so lookups by name differ between
     * the two components.
     */
    @JvmField public val attributeIdsByName: Map<String, Int> =
        MapFactory.mapOfPairs(
            arrayOf(
                PairFactory.pairOf("sourcePanel", R.id.projection_light_source_panel),
                PairFactory.pairOf("lightType", R.id.projection_light_light_type),
                PairFactory.pairOf("intensity", R.id.projection_light_intensity),
                PairFactory.pairOf("range", R.id.projection_light_range),
                PairFactory.pairOf("smoothingSpeed", R.id.projection_light_smoothing_speed),
                PairFactory.pairOf("jitterEnabled", R.id.projection_light_jitter_enabled),
                PairFactory.pairOf("sampleMipLevel", R.id.projection_light_sample_mip_level),
                PairFactory.pairOf("enabled", R.id.projection_light_enabled),
                PairFactory.pairOf("useGpuSampling", R.id.projection_light_use_gpu_sampling)
            )
        )

    /**
     * Flags are listed as BOOLEAN here although attributeTypes stores them as int. The entity slot
     * is ENTITY in both tables.
     */
    @JvmField public val attributesById: Map<Int, Pair<PropertyType, String>> =
        MapFactory.mapOfPairs(
            arrayOf(
                PropertyEntries.propertyEntry(PropertyType.ENTITY, "sourcePanel", R.id.projection_light_source_panel),
                PropertyEntries.propertyEntry(PropertyType.INT, "lightType", R.id.projection_light_light_type),
                PropertyEntries.propertyEntry(PropertyType.FLOAT, "intensity", R.id.projection_light_intensity),
                PropertyEntries.propertyEntry(PropertyType.FLOAT, "range", R.id.projection_light_range),
                PropertyEntries.propertyEntry(PropertyType.FLOAT, "smoothingSpeed", R.id.projection_light_smoothing_speed),
                PropertyEntries.propertyEntry(PropertyType.BOOLEAN, "jitterEnabled", R.id.projection_light_jitter_enabled),
                PropertyEntries.propertyEntry(PropertyType.INT, "sampleMipLevel", R.id.projection_light_sample_mip_level),
                PropertyEntries.propertyEntry(PropertyType.BOOLEAN, "enabled", R.id.projection_light_enabled),
                PropertyEntries.propertyEntry(PropertyType.BOOLEAN, "useGpuSampling", R.id.projection_light_use_gpu_sampling)
            )
        )

    /**
     * These names are in the same order as attributeIds, and each one is also a key in
     * attributeIdsByName.
     */
    @JvmField public val attributeNames: Array<String> = arrayOf(
        "sourcePanel",
        "lightType",
        "intensity",
        "range",
        "smoothingSpeed",
        "jitterEnabled",
        "sampleMipLevel",
        "enabled",
        "useGpuSampling"
    )

    @JvmField public val instanceFactory: ComponentFactoryType<ProjectionLight> =
        InstancePools.factoryFor(34)
  }
}
