/*
 * Defines a box collider component with two Vector3 attributes, size and offset. Each attribute is
 * stored through a Vector3Attribute delegate keyed by its resource id. The companion object
 * describes that layout to the component system: the class id, the default-instance factory,
 * attribute keys and types, per-type counts, a name-to-id lookup and metadata. The per-attribute
 * tables are separate collections, so they must be kept consistent with each other when attributes
 * change.
 */
package com.meta.spatial.isdk

import app.support.AndroidCompatUtil
import app.support.EntityMetadata
import app.support.ImmutableMapBuilders
import app.support.IsdkBoxColliderDefault
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector3Attribute
import com.meta.spatial.core.Vector3AttributeData
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

/** Creates a BoxCollider. */
public class IsdkBoxCollider(
    size: Vector3 = Vector3(0.1f, 0.1f, 0.1f),
    offset: Vector3 = Vector3(0.0f, 0.0f, 0.0f),
) : ComponentBase() {
  /**
   * Defaults to a 0.1 cube. Reads and writes go through the delegate under
   * R.id.isdk_box_collider_size rather than a plain backing field.
   */
  public var size: Vector3 by Vector3Attribute("size", R.id.isdk_box_collider_size, this, size)

  // The center of the BoxCollider
  public var offset: Vector3 by
      Vector3Attribute("offset", R.id.isdk_box_collider_offset, this, offset)

  /**
   * Taken from the global cbEnableCaching flag when the instance is built; later changes to that
   * flag do not affect existing instances.
   */
  public override var cachable: Boolean = cbEnableCaching

  /**
   * typeID, companion and companionUnsafe all resolve to the same Companion, so every instance
   * reports the same class id.
   */
  override fun typeID(): Int = Companion.id

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  public companion object : ComponentCompanion {
    override val id: Int = R.id.isdk_box_collider_class

    override val createDefaultInstance = IsdkBoxColliderDefault

    val sizeId: Int = R.id.isdk_box_collider_size

    val sizeData: Vector3AttributeData =
        Vector3AttributeData(R.id.isdk_box_collider_size)

    val offsetId: Int = R.id.isdk_box_collider_offset

    val offsetData: Vector3AttributeData =
        Vector3AttributeData(R.id.isdk_box_collider_offset)

    override fun attributeTypeCounts(): IntArray? = attributeTypeCounts_

    override fun attributeKeys(): IntArray? = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypes(): IntArray? = attributeTypes_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]

    /**
     * Returns an empty array, so this component declares no dependent components.
     */
    override fun dependents(): Array<Int> = AndroidCompatUtil.newEmptyDependents()

    /**
     * Four slots, with only slot 2 nonzero. attributeTypeCountAvailable returns true, so these
     * counts are reported as valid.
     */
    val attributeTypeCounts_: IntArray =
        AndroidCompatUtil.newIntArray4().also {
          it[0] = 0
          it[1] = 0
          it[2] = 6
          it[3] = 0
        }

    /**
     * Lists size then offset. attributeTypes_ uses the same order and gives VECTOR3 for each, so
     * an added attribute needs a key and a type at the matching position.
     */
    val attributeKeys_: IntArray = intArrayOf(R.id.isdk_box_collider_size, R.id.isdk_box_collider_offset)

    val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.VECTOR3.ordinal, AttributePrimitive.VECTOR3.ordinal)

    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = EntityMetadata.newEnumClassesMap()

    /**
     * Looked up by exact string, so keyStringToKeyIntMap returns null for any other name,
     * including a different letter case such as "Size".
     */
    val keyStringToKeyIntMap_: Map<String, Int> =
        ImmutableMapBuilders.linkedMapOfPair(
            "offset",
            R.id.isdk_box_collider_offset,
            "size" to R.id.isdk_box_collider_size,
        )

    /**
     * Both attributes share RegisteredAttributeType.VECTOR3, and each is paired with its name
     * string and resource id.
     */
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        ImmutableMapBuilders.nestedMapOf(
            RegisteredAttributeType.VECTOR3,
            "size",
            R.id.isdk_box_collider_size,
            "offset",
            R.id.isdk_box_collider_offset,
        )
  }
}
