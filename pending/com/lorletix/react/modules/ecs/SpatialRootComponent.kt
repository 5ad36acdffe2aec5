/*
 * Defines a property-less component whose companion reports its resource id, zero counts and empty
 * lookup tables, with a factory for new instances.
 */
package com.lorletix.react.modules.ecs

import X.Component
import X.ComponentCompanion
import X.PropertyType
import com.lorletix.horizonmediaplayer.R

class SpatialRootComponent() : Component() {
  init {
    // Zero agrees with the companion's counts and empty keys, since this type declares no
    // properties.
    initialize(0)
  }

  override fun companion(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object Companion : ComponentCompanion {
    val id = R.id.spatial_root_component_class
    val counts = intArrayOf(0, 0, 0, 0)
    val keys = IntArray(0)
    val enumKeys = IntArray(0)
    val enumClasses: Map<Int, Class<out Enum<*>>> = emptyMap()
    val keysByName: Map<String, Int> = emptyMap()
    val propertiesByKey: Map<Int, Pair<PropertyType, String>> = emptyMap()
    val names: Array<String> = arrayOf()
    /**
     * Builds a new instance per call; nothing is cached.
     */
    val factory: () -> SpatialRootComponent = { SpatialRootComponent() }
  }
}
