/*
 * Declares an ECS component that stores one entity reference, the root of a GLXF scene. The
 * instance property and the companion describe the same single attribute by one resource id. The
 * companion supplies the metadata that the component system uses to look up, type and count
 * attributes without reflection.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityAttribute
import com.meta.spatial.core.EntityAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.lorletix.horizonmediaplayer.R

// Component holding the root entity of a GLXF scene
public class GLXFRoot(rootEntity: Entity = Entity.Companion.nullEntity()) : ComponentBase() {
  /**
   * Reads and writes go through EntityAttribute under the glxfroot_root_entity key; the
   * constructor argument, nullEntity by default, is only the initial value.
   */
  public var rootEntity: Entity by
      EntityAttribute("rootEntity", R.id.glxfroot_root_entity, this@GLXFRoot, rootEntity)

  public override var cachable: Boolean = A00

  /**
   * Matches the companion's id, so an instance and its companion report the same class id.
   */
  public override fun typeID(): Int = R.id.glxfroot_class

  public override fun companion(): ComponentCompanion = GLXFRoot

  public override fun companionUnsafe(): ComponentCompanion = GLXFRoot

  public companion object : ComponentCompanion {
    public override val id: Int = R.id.glxfroot_class

    public val rootEntityId: Int = R.id.glxfroot_root_entity

    public val rootEntityData: EntityAttributeData =
        EntityAttributeData(R.id.glxfroot_root_entity)

    public val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf("rootEntity" to R.id.glxfroot_root_entity)

    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()

    /**
     * Index-aligned with attributeTypes_: position 0 pairs the root-entity key with the ENTITY
     * primitive, and attrMetaData_ repeats that pairing with the property name.
     */
    public val attributeKeys_: IntArray = intArrayOf(R.id.glxfroot_root_entity)

    public val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.ENTITY.ordinal)

    // Number of attributes per primitive type
    public val attributeTypeCounts_: IntArray = intArrayOf(0, 1, 0, 0)

    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(R.id.glxfroot_root_entity to Pair(RegisteredAttributeType.ENTITY, "rootEntity"))

    /**
     * Builds a component whose rootEntity is nullEntity until it is set.
     */
    public override val createDefaultInstance: () -> GLXFRoot = { GLXFRoot() }

    public override fun attributeTypeCountAvailable(): Boolean = true

    /**
     * Returns null for any string other than "rootEntity".
     */
    public override fun keyStringToKeyIntMap(keyString: String): Int? =
        keyStringToKeyIntMap_[keyString]

    public override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    public override fun attributeKeys(): IntArray = attributeKeys_

    public override fun attributeTypes(): IntArray = attributeTypes_

    /**
     * The empty array means no other component types are declared as dependents.
     */
    public override fun dependents(): Array<Int> = arrayOf()

    public override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    public override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_
  }
}
