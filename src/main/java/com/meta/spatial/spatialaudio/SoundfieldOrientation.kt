/*
 * Defines an entity component that holds one enum attribute, the soundfield orientation type,
 * which defaults to POSITION. The companion object supplies the registry metadata: it maps the
 * string key "type" to its resource id and declares that attribute as INT-backed and tied to the
 * enum class. Each instance keeps the value in an EnumAttribute, and the type property delegates
 * to it.
 */
package com.meta.spatial.spatialaudio

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.EnumAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

class SoundfieldOrientation(type: SoundfieldOrientationType = SoundfieldOrientationType.POSITION) :
    ComponentBase() {

  companion object : ComponentCompanion {
    /**
     * typeID() below returns this same class id.
     */
    override val id = R.id.soundfield_orientation_class

    override val createDefaultInstance = { SoundfieldOrientation() }

    override fun attributeMetaData() = attrMetaData_

    override fun attributeKeys() = attributeKeys_

    override fun attributeTypes() = attributeTypes_

    override fun attributeTypeCounts() = attributeTypeCounts_

    override fun attributeTypeCountAvailable() = true

    /**
     * Key strings other than "type" yield null, since this is a plain map lookup.
     */
    override fun keyStringToKeyIntMap(keyString: String) = keyStringToKeyIntMap_[keyString]

    override fun enumClassesMap() = enumClassesMap_

    val keyStringToKeyIntMap_ = mapOf("type" to R.id.soundfield_orientation_type)

    override fun dependents() = emptyArray<Int>()

    /**
     * One attribute in total, matching the single entry in attributeKeys_ and attributeTypes_.
     */
    val attributeTypeCounts_ = intArrayOf(1, 0, 0, 0)

    val attributeKeys_ = intArrayOf(R.id.soundfield_orientation_type)

    /**
     * The enum is registered with the INT attribute type, and enumClassesMap_ names its enum class
     * under the same id.
     */
    val attrMetaData_ =
        mapOf(R.id.soundfield_orientation_type to Pair(RegisteredAttributeType.INT, "type"))

    val attributeTypes_ = intArrayOf(AttributePrimitive.INT.ordinal)

    val enumClassesMap_ =
        mapOf(R.id.soundfield_orientation_type to SoundfieldOrientationType::class.java)

    val typeId = R.id.soundfield_orientation_type

    val typeData = EnumAttributeData(R.id.soundfield_orientation_type)
  }

  override fun companion(): ComponentCompanion = SoundfieldOrientation

  override fun companionUnsafe(): ComponentCompanion = SoundfieldOrientation

  override fun typeID() = R.id.soundfield_orientation_class

  override var cachable = cbEnableCaching

  val typeAttribute =
      EnumAttribute<SoundfieldOrientationType>(
          "type",
          R.id.soundfield_orientation_type,
          this,
          SoundfieldOrientationType::class.java,
          type,
      )

  /**
   * Reading or assigning type goes through typeAttribute, so the value lives in the attribute
   * rather than in a backing field.
   */
  var type: SoundfieldOrientationType by typeAttribute
}
