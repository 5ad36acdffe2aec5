/*
 * Map-style access to the map held by an ExperimentalMapAttribute, guarded by the owning
 * component's state. Every operation throws once the component is recycled. get, set and remove
 * set component.dirty, and containsKey does not. In debug builds, get also logs a warning when the
 * component was created more than one reset before the current one.
 */
package com.meta.spatial.core

import app.support.CollectionUtils
import app.support.ContextUtils

class MapDelegate<KeyT, ValT : Any>(
    private val component: ComponentBase,
    internal val parent: ExperimentalMapAttribute<KeyT, ValT>
) {
    fun get(k: KeyT): ValT {
        if (component.recycled) {
            throw CollectionUtils.newException("Component recycled")
        }
        // Components with a creationCount of 0 are skipped. For example, a component created at
        // count 5 triggers a warning when dmStatsResetCount reaches 7 (a difference of 2), but not
        // at 6. The log is built only if the ECS warn level is loggable.
        if (BuildConfig.DEBUG && component.creationCount > 0) {
            if (dmStatsResetCount - component.creationCount > 1) {
                val category = SpatialLogger.Category.ECS
                val level = SpatialLogger.Level.WARN
                if (SpatialLogger.isLoggable(level, category)) {
                    SpatialLogger.log(
                        level,
                        category,
                        "SPATIAL",
                        "Accessing data from an old component in MapDelegate" +
                            " - components are meant to be short lived and not kept between ticks",
                        mapOf(
                            "componentType" to ContextUtils.typeName(component),
                            "currentResetCount" to dmStatsResetCount,
                            "componentCreationCount" to component.creationCount
                        )
                    )
                }
            }
        }
        // Even a read marks the component dirty. A missing key, or one mapped to null, throws
        // instead of returning null.
        component.dirty = true
        return parent.map[k]
            ?: throw CollectionUtils.newException("attribute {$k} is not a map or the key or value type is not correct")
    }

    fun set(k: KeyT, v: ValT): Unit {
        if (component.recycled) {
            throw CollectionUtils.newException("Component recycled")
        }
        parent.map[k] = v
        component.dirty = true
    }

    fun remove(k: KeyT): Unit {
        if (component.recycled) {
            throw CollectionUtils.newException("Component recycled")
        }
        parent.map.remove(k)
        component.dirty = true
    }

    /**
     * Read-only check that leaves the dirty flag untouched.
     */
    fun containsKey(k: KeyT): Boolean {
        if (component.recycled) {
            throw CollectionUtils.newException("Component recycled")
        }

        return parent.map.containsKey(k)
    }
}
