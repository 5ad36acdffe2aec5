/*
 * Defines an entity component holding a single float radius with a default of 0.5, stored through
 * a FloatAttribute delegate keyed by a resource id rather than in a plain field. Its companion
 * supplies the fixed schema that the component system queries: attribute keys and their types,
 * counts per type slot, lookup from name to key, metadata, no enum classes and no dependents. Both
 * companion() and companionUnsafe() return that same companion, and typeID() returns the same id
 * the companion exposes.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import support.ArrayHelpers
import support.AttributeArrays
import app.support.CommonUtils
import app.support.ContextUtils
import app.support.MapBuilder
import support.ParseHelpers
import app.support.SphereDefault
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

public class Sphere(radius: Float = 0.5f) : ComponentBase() {
    /**
     * Whether this component may be cached follows the shared cbEnableCaching flag.
     */
    override var cachable: Boolean = cbEnableCaching

    /**
     * Reads and writes go through the FloatAttribute delegate under R.id.sphere_radius, and the
     * constructor argument only sets the initial value.
     */
    public var radius: Float by FloatAttribute("radius", R.id.sphere_radius, this, radius)

    override fun companion(): ComponentCompanion {
        return (Sphere.Companion as ComponentCompanion)
    }

    override fun companionUnsafe(): ComponentCompanion {
        return (Sphere.Companion as ComponentCompanion)
    }

    override fun typeID(): Int {
        return R.id.sphere_class
    }

    public companion object : ComponentCompanion {
        override val id: Int = R.id.sphere_class

        public val radiusId: Int = R.id.sphere_radius

        // Attribute count per type slot; only slot 2 holds one attribute.
        public val attributeTypeCounts_: IntArray = ArrayHelpers.newCountsArray().also {
            it[0] = 0
            it[1] = 0
            it[2] = 1
            it[3] = 0
        }

        /**
         * attributeKeys_ and attributeTypes_ are parallel arrays, so index 0 pairs
         * R.id.sphere_radius with FLOAT; this matches the single count placed in slot 2 of
         * attributeTypeCounts_.
         */
        public val attributeKeys_: IntArray = intArrayOf(R.id.sphere_radius)

        public val attributeTypes_: IntArray = AttributeArrays.typesOf(AttributePrimitive.FLOAT)

        public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = CommonUtils.defaultMap()

        /**
         * keyStringToKeyIntMap("radius") returns R.id.sphere_radius, and any other name returns
         * null.
         */
        public val keyStringToKeyIntMap_: Map<String, Int> =
            MapBuilder.keyMap("radius", R.id.sphere_radius)

        public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
            MapBuilder.metaDataMap(RegisteredAttributeType.FLOAT, "radius", R.id.sphere_radius)

        public val URI: Uri = ParseHelpers.parseUri("mesh://sphere")

        override val createDefaultInstance: () -> Sphere = SphereDefault

        public val radiusData: FloatAttributeData = FloatAttributeData(R.id.sphere_radius)

        override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> {
            return attrMetaData_
        }

        override fun keyStringToKeyIntMap(keyString: String): Int? {
            return keyStringToKeyIntMap_[keyString]
        }

        override fun attributeKeys(): IntArray {
            return attributeKeys_
        }

        override fun attributeTypes(): IntArray {
            return attributeTypes_
        }

        override fun attributeTypeCounts(): IntArray {
            return attributeTypeCounts_
        }

        override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> {
            return enumClassesMap_
        }

        override fun dependents(): Array<Int> {
            return ContextUtils.emptyDependents()
        }

        override fun attributeTypeCountAvailable(): Boolean {
            return true
        }
    }
}
