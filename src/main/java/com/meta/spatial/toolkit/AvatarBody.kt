/*
 * Defines a component that links an avatar to four entities (head, left hand, right hand and root)
 * and a player-controlled flag. The companion publishes the schema that the component system
 * reads: parallel arrays of attribute keys and primitive types, per-type counts, a name-to-key
 * lookup and per-key metadata. All of these are built from the same five resource ids. Each
 * instance stores its values in attribute objects bound to those ids and to itself, and the public
 * properties delegate reads and writes to them. Because every constructor argument has a default,
 * createDefaultInstance builds an instance with null entities and the flag set to false.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.BooleanAttributeData
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityAttribute
import com.meta.spatial.core.EntityAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.lorletix.horizonmediaplayer.R

public class AvatarBody
public constructor(
    head: Entity = Entity.nullEntity(),
    leftHand: Entity = Entity.nullEntity(),
    rightHand: Entity = Entity.nullEntity(),
    root: Entity = Entity.nullEntity(),
    isPlayerControlled: Boolean = false,
) : ComponentBase() {
  public companion object : ComponentCompanion {
    override val id: Int = R.id.avatar_body_class

    public final val headId: Int = R.id.avatar_body_head

    public final val leftHandId: Int = R.id.avatar_body_left_hand

    public final val rightHandId: Int = R.id.avatar_body_right_hand

    public final val rootId: Int = R.id.avatar_body_root

    public final val isPlayerControlledId: Int = R.id.avatar_body_is_player_controlled

    /**
     * Index i here pairs with index i of attributeTypes_, so reordering one array without the
     * other would mismatch keys and types.
     */
    public val attributeKeys_: IntArray =
        intArrayOf(
            headId,
            leftHandId,
            rightHandId,
            rootId,
            isPlayerControlledId,
        )

    /**
     * The flag is registered with the INT primitive, which matches its INT entry in attrMetaData_,
     * while each instance holds it in a BooleanAttribute.
     */
    public val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.ENTITY.ordinal,
            AttributePrimitive.ENTITY.ordinal,
            AttributePrimitive.ENTITY.ordinal,
            AttributePrimitive.ENTITY.ordinal,
            AttributePrimitive.INT.ordinal,
        )

    /**
     * These counts sum to 1 + 4 + 0 + 0 = 5, equal to the number of keys in attributeKeys_.
     */
    public val attributeTypeCounts_: IntArray =
        intArrayOf(
            1,
            4,
            0,
            0,
        )

    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = emptyMap()

    /**
     * The keys are the same strings given as names to the instance attributes below, and an
     * unknown string makes keyStringToKeyIntMap return null.
     */
    public val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "head" to headId,
            "leftHand" to leftHandId,
            "rightHand" to rightHandId,
            "root" to rootId,
            "isPlayerControlled" to isPlayerControlledId,
        )

    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            headId to (RegisteredAttributeType.ENTITY to "head"),
            leftHandId to (RegisteredAttributeType.ENTITY to "leftHand"),
            rightHandId to (RegisteredAttributeType.ENTITY to "rightHand"),
            rootId to (RegisteredAttributeType.ENTITY to "root"),
            isPlayerControlledId to (RegisteredAttributeType.INT to "isPlayerControlled"),
        )

    public final val headData: EntityAttributeData = EntityAttributeData(headId)

    public final val leftHandData: EntityAttributeData = EntityAttributeData(leftHandId)

    public final val rightHandData: EntityAttributeData = EntityAttributeData(rightHandId)

    public final val rootData: EntityAttributeData = EntityAttributeData(rootId)

    public final val isPlayerControlledData: BooleanAttributeData = BooleanAttributeData(isPlayerControlledId)

    /**
     * This relies on every constructor parameter having a default, so a new parameter without one
     * would break this lambda.
     */
    override val createDefaultInstance: () -> AvatarBody = { AvatarBody() }

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    /**
     * The empty array declares that no other components depend on this one.
     */
    override fun dependents(): Array<Int> = arrayOf()
  }

  // Each attribute takes this instance as its owner and the constructor argument as its starting
  // value, and the delegated properties below read and write through it.
  private val headAttribute: EntityAttribute = EntityAttribute("head", headId, this, head)

  private val leftHandAttribute: EntityAttribute = EntityAttribute("leftHand", leftHandId, this, leftHand)

  private val rightHandAttribute: EntityAttribute = EntityAttribute("rightHand", rightHandId, this, rightHand)

  private val rootAttribute: EntityAttribute = EntityAttribute("root", rootId, this, root)

  private val isPlayerControlledAttribute: BooleanAttribute =
      BooleanAttribute("isPlayerControlled", isPlayerControlledId, this, isPlayerControlled)

  public override var cachable: Boolean = A00

  // This returns the same resource id as Companion.id.
  public override fun typeID(): Int = R.id.avatar_body_class

  public var head: Entity by headAttribute

  public var leftHand: Entity by leftHandAttribute

  public var rightHand: Entity by rightHandAttribute

  public var root: Entity by rootAttribute

  public var isPlayerControlled: Boolean by isPlayerControlledAttribute

  // companion and companionUnsafe both return the same Companion object.
  public override fun companion(): ComponentCompanion = Companion

  public override fun companionUnsafe(): ComponentCompanion = Companion
}
