/*
 * Defines an entity component that holds one entity reference, labeled as a transform parent. Its
 * companion carries the static description of that single attribute: its resource key, primitive
 * type and string name. The overrides hand these arrays and maps out, and both companion accessors
 * on an instance return that same object.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityAttribute
import com.meta.spatial.core.EntityAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

class TransformParent(
    entity: Entity = Entity.nullEntity(),
) : ComponentBase() {
    override var cachable: Boolean = defaultCachable

    override fun typeID(): Int = R.id.transform_parent_class

    override fun companion(): ComponentCompanion = TransformParent

    override fun companionUnsafe(): ComponentCompanion = TransformParent

    /**
     * Delegates storage to an EntityAttribute under the resource key, starting from the
     * constructor value, which defaults to the null entity.
     */
    public var entity: Entity by EntityAttribute("entity", R.id.transform_parent_entity, this, entity)

    public companion object : ComponentCompanion {
        override val id: Int = R.id.transform_parent_class

        // Only one slot is non-zero, matching the single attribute declared below.
        val attributeTypeCounts_: IntArray = intArrayOf(0, 1, 0, 0)

        val attributeKeys_: IntArray = intArrayOf(R.id.transform_parent_entity)

        // Stored as the enum ordinal, in the same order as attributeKeys_.
        val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.ENTITY.ordinal)

        val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()

        val keyStringToKeyIntMap_: Map<String, Int> = mapOf("entity" to R.id.transform_parent_entity)

        val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
            mapOf(R.id.transform_parent_entity to Pair(RegisteredAttributeType.ENTITY, "entity"))

        // Default instances point at the null entity.
        override val createDefaultInstance: () -> TransformParent = { TransformParent() }

        val entityId: Int = R.id.transform_parent_entity

        val entityData: EntityAttributeData = EntityAttributeData(R.id.transform_parent_entity)

        override fun attributeKeys(): IntArray = attributeKeys_

        override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

        override fun attributeTypeCountAvailable(): Boolean = true

        override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

        override fun attributeTypes(): IntArray = attributeTypes_

        // No other components are listed as dependents.
        override fun dependents(): Array<Int> = arrayOf()

        override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

        // Any name other than "entity" yields null.
        override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
    }

}
