/*
 * Declares a component type with no properties. Its companion gives the type id from generated
 * resource IDs, all-zero counts and empty key, enum and name tables, and a factory that builds new
 * instances.
 */
package com.lorletix.react.modules.ecs

import X.Component
import X.ComponentCompanion
import X.PropertyType
import com.lorletix.horizonmediaplayer.R

class Model3DComponent() : Component() {
  init {
    // Zero here matches the all-zero counts and empty key tables in the companion.
    initialize(0)
  }

  override fun companion(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object Companion : ComponentCompanion {
    val id = R.id.model3_dcomponent_class
    val counts = intArrayOf(0, 0, 0, 0)
    val keys = IntArray(0)
    val enumKeys = IntArray(0)
    val enumClasses: Map<Int, Class<out Enum<*>>> = emptyMap()
    val keysByName: Map<String, Int> = emptyMap()
    val propertiesByKey: Map<Int, Pair<PropertyType, String>> = emptyMap()
    val names: Array<String> = arrayOf()
    /**
     * Each call returns a fresh instance, so no instance state is shared.
     */
    val factory: () -> Model3DComponent = { Model3DComponent() }
  }
}
